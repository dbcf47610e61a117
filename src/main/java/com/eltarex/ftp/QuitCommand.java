/*
 * Handler whose execute ignores its arguments and does nothing, so no session is ended or answered
 * here.
 */
package com.eltarex.ftp;

/**
 * 结束会话链接
 *
 */
public final class QuitCommand implements CommandHandler {

    private FtpSession session;

    public QuitCommand(FtpSession session) {
        this.session = session;
    }

    @Override
    public final void execute(String command, String arg) {
        // NOT SUPPORTED
    }

}

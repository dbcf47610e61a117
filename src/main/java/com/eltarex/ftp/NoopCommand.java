/*
 * Handles NOOP by doing nothing: execute ignores both parameters and sends no reply.
 */
package com.eltarex.ftp;

/**
 * 空操作
 *
 */
public final class NoopCommand implements CommandHandler {
    private FtpSession session;

    public NoopCommand(FtpSession session) {
        this.session = session;
    }

    @Override
    public final void execute(String command, String arg) {
        ;
    }

}

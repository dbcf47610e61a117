/*
 * Placeholder handler for the idle-timer command: execute ignores its command and argument,
 * changes nothing and sends no reply.
 */
package com.eltarex.ftp;

/**
 * 设置空闲状态定时值
 *
 */
public final class IdleCommand implements CommandHandler {

    private FtpSession session;

    public IdleCommand(FtpSession session) {
        this.session = session;
    }

    @Override
    public final void execute(String command, String arg) {
        //CURRENT IS NOT SUPPORTED
    }

}

/*
 * Handles SYST by replying 215 with the system type string the server reports; any other command
 * name gets no reply.
 */
package com.eltarex.ftp;

/**
 * 告知客户端操作系统
 *
 */
public final class SystCommand implements CommandHandler {
    private FtpSession session;

    public SystCommand(FtpSession session) {
        this.session = session;
    }

    @Override
    public final void execute(String command, String arg) {
        // SYST (PRINT SYSTEM TYPE)
        if (command.equalsIgnoreCase("SYST")) {
            session.reply("215", session.server.getSystemType());
        }
    }

}

/*
 * Handles PWD by replying 257 with the session's current directory in double quotes; any other
 * command name gets no reply.
 */
package com.eltarex.ftp;

/**
 * 查看当前工作目录
 *
 */
public final class PwdCommand implements CommandHandler {
    private FtpSession session;

    public PwdCommand(FtpSession session) {
        this.session = session;
    }

    @Override
    public final void execute(String command, String arg) {
        // PWD (PRINT CURRENT WORKING DIRECTORY)
        if (command.equalsIgnoreCase("PWD")) {
            session.reply("257", String.format("\"%s\" is current directory.", session.currentDir));
        }
    }

}

/*
 * Makes the session's current directory the normalized target, but only when it exists and is not
 * a file. Otherwise it replies 550 and currentDir keeps its old value.
 */
package com.eltarex.ftp;

/**
 * 改变当前工作目录
 *
 */
public final class CwdCommand implements CommandHandler {
    private FtpSession session;

    public CwdCommand(FtpSession session) {
        this.session = session;
    }

    @Override
    public final void execute(String command, String arg) {
        // CWD (CHANGE WORKING DIRECTORY)
        if (command.equalsIgnoreCase("CWD")) {
            // normalizePath keeps the result under the server root, so "CWD .." at the root stays
            // at the root.
            String dirName = session.server.normalizePath(session.resolvePath(arg));
            if (session.fileSystem.exists(dirName) && !session.fileSystem.isFile(dirName)) {
                session.currentDir = dirName;
                session.reply("250", "CWD command successful.");
            } else {
                session.reply("550", "No such directory.");
            }
        }
    }

}

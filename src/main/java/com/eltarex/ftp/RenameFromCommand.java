/*
 * First half of a rename: it resolves and normalizes the argument and, if that path exists, keeps
 * it in session.pendingName for the following RNTO. If the path is missing, the reply is 550 and
 * pendingName keeps its earlier value.
 */
package com.eltarex.ftp;

/**
 * 文件重命名 -- 源文件名
 *
 */
public final class RenameFromCommand implements CommandHandler {
    private FtpSession session;

    public RenameFromCommand(FtpSession session) {
        this.session = session;
    }

    @Override
    public final void execute(String command, String arg) {
        // RNFR (RENAME FROM)
        if (command.equalsIgnoreCase("RNFR")) {
            String fileName = session.server.normalizePath(session.resolvePath(arg));
            if (session.fileSystem.exists(fileName)) {
                session.pendingName = fileName;
                session.reply("350", "File exists, ready for destination name.");
            } else {
                session.reply("550", "File does not exist.");
            }
        }
    }

}

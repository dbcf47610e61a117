/*
 * Completes a two-step rename, in which the source path must already be stored in
 * session.pendingName. This RNTO handler resolves the target, asks the file system to rename, logs
 * and replies 250 on success or 502 on failure. Without a pending name it replies 503.
 */
package com.eltarex.ftp;

/**
 * 文件重命名 -- 目标文件名
 *
 */
public final class RenameToCommand implements CommandHandler {
    private FtpSession session;

    public RenameToCommand(FtpSession session) {
        this.session = session;
    }

    @Override
    public final void execute(String command, String arg) {
        // RNTO (RENAME TO)
        if (command.equalsIgnoreCase("RNTO")) {
            if (session.pendingName != null) {
                String nextFileName = session.server.normalizePath(session.resolvePath(arg));
                if (session.fileSystem.rename(session.pendingName, nextFileName)) {
                    session.server.logActivity(session.userName, "移动  “"
                            + session.fileSystem.getDisplayName(session.pendingName) + "”"
                            + "  到  “" + session.fileSystem.getDisplayName(nextFileName) + "”");
                    session.reply("250", "RNTO command successful.");

                } else {
                    session.reply("502", "RNTO command fail,maybe you have no permission to do that.");
                }

                // The pending name is cleared after either outcome, so each source is used once
                // and a second RNTO without a new source gets 503.
                session.pendingName = null;
            } else {
                session.reply("503", "Error instruction sequences." );
            }
        }
    }

}

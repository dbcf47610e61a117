/*
 * Handles directory removal by resolving and normalizing the argument and asking the file system
 * to remove it. It logs and replies 250 on success, or replies 502 on failure.
 */
package com.eltarex.ftp;

/**
 * 删除目录
 *
 */
public final class RemoveDirCommand implements CommandHandler {

    private FtpSession session;

    public RemoveDirCommand(FtpSession session) {
        this.session = session;
    }

    @Override
    public final void execute(String command, String arg) {
        // RMD (REMOVE DIRECTORY)
        String dirName = session.server.normalizePath( session.resolvePath(arg) );

        if (session.fileSystem.removeDir(dirName)) {
            session.server.logActivity(session.userName, "删除目录  “"
                    + session.fileSystem.getDisplayName(dirName) + "”");
            session.reply("250", "RMD command successful.");
        } else {
            session.reply("502", "RMD command not implemented.");
        }

    }

}

/*
 * Handles MKD by resolving and normalizing the argument path and asking the session's file system
 * to create that directory. On success it logs the activity and replies 257; on failure it replies
 * 502.
 */
package com.eltarex.ftp;

/**
 * 创建目录
 *
 */
public final class MakeDirCommand implements CommandHandler {
    private FtpSession session;

    public MakeDirCommand(FtpSession session) {
        this.session = session;
    }

    @Override
    public final void execute(String command, String arg) {
        // MKD (MAKE DIRECTORY)
        if (command.equalsIgnoreCase("MKD")) {
            String dirName = session.server.normalizePath( session.resolvePath(arg) );

            if (session.fileSystem.mkdir(dirName)) {
                session.server.logActivity(session.userName, "创建目录  “"
                        + session.fileSystem.getDisplayName(dirName) + "”");
                // The reply quotes the raw argument as the client sent it, not the resolved,
                // normalized path.
                session.reply("257", "\"" + arg + "\" directory created.");
            } else {
                session.reply("502", "MKD fail,perhaps you have no permission to do that.");
            }
        }
    }

}

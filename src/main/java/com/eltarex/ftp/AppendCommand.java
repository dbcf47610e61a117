/*
 * Handles APPE by resolving the argument to a normalized path and running an UploadTask for it on
 * a new thread kept in the session.
 */
package com.eltarex.ftp;

/**
 * 在原文件的后面进行添加
 *
 */
public final class AppendCommand implements CommandHandler {
    private FtpSession session;

    public AppendCommand(FtpSession session) {
        this.session = session;
    }

    @Override
    public final void execute(String command, String arg) {
        // APPE (APPEND WITH CREATE)
        if (command.equalsIgnoreCase("APPE")) {
            String fileName = session.server.normalizePath(session.resolvePath(arg));
            session.uploadThread = new Thread(new UploadTask(session, fileName));
            // The restart offset is set to the file's current size, and it is assigned before
            // start() below, so the new thread sees this value.
            session.restOffset = session.fileSystem.getSize(fileName);
            session.server.logActivity(session.userName, "正在上传  “"
                                + session.fileSystem.getDisplayName(fileName) + "”");

            session.uploadThread.start();
        }
    }

}

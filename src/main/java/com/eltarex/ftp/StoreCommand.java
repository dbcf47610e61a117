/*
 * Starts an upload to the normalized path on a new thread stored in session.uploadThread, where
 * CommandProcessor.isTransferring sees it. The activity line is logged before the thread starts,
 * and execute itself sends no reply.
 */
package com.eltarex.ftp;

/**
 * 文件上传实现
 *
 */
public final class StoreCommand implements CommandHandler {
    private FtpSession session;

    public StoreCommand(FtpSession session) {
        this.session = session;
    }

    @Override
    public final void execute(String command, String arg) {
        // STOR (UPLOAD), overwriting unless a REST offset is pending
        if (command.equalsIgnoreCase("STOR")) {
            String fileName = session.server.normalizePath(session.resolvePath(arg));
            session.uploadThread = new Thread(new UploadTask(session, fileName));
            session.server.logActivity(session.userName, "正在上传  “"
                                + session.fileSystem.getDisplayName(fileName) + "”");

            session.uploadThread.start();
        }
    }

}

/*
 * Handles RETR by resolving and normalizing the path and checking that the file exists and can be
 * opened for reading. If so, it replies 125, logs, and starts a DownloadTask on a new thread
 * stored in the session. Otherwise it replies 550 and closes the accepted data connection.
 */
package com.eltarex.ftp;

/**
 * 文件下载实现
 *
 */
public final class RetrCommand implements CommandHandler {
    private FtpSession session;

    public RetrCommand(FtpSession session) {
        this.session = session;
    }

    @Override
    public final void execute(String command, String arg) {
        // RETR (DOWNLOAD) FILE
        if (command.equalsIgnoreCase("RETR")) {
            String fileName = session.server.normalizePath(session.resolvePath(arg));
            if (session.fileSystem.exists(fileName)
                    && session.fileSystem.openForRead(fileName)) { // READ PERMISSION
                session.downloadThread = new Thread(new DownloadTask(session, fileName));

                // The 125 reply is sent before the thread is started, so the client sees it before
                // the download thread begins running.
                session.reply("125", "Data connection already open; Transfer starting.");
                session.server.logActivity(session.userName, "正在下载  “"
                            + session.fileSystem.getDisplayName(fileName) + "”");
                session.downloadThread.start();
            } else {
                session.reply("550", "File does not exist.");
                session.closeAcceptedDataConnection();
            }
        }
    }

}

/*
 * Starts a listing of a directory on a new download thread, which CommandProcessor.isTransferring
 * watches. The 125 reply goes out before the thread starts.
 */
package com.eltarex.ftp;

/**
 * 列出目录内容
 *
 */
public final class ListCommand implements CommandHandler {
    private FtpSession session;

    public ListCommand(FtpSession session) {
        this.session = session;
    }

    @Override
    public final void execute(String command, String arg) {
        // LIST (LIST DIRECTORY); options such as "-a" list the current directory
        if (command.equalsIgnoreCase("LIST")) {
            String dirName = session.currentDir;
            // An argument starting with '-' counts as options: "LIST -la" lists currentDir, while
            // "LIST docs" lists docs resolved against it.
            if (arg.length() > 0 && arg.charAt(0) != '-') {
                dirName = session.server.normalizePath(session.resolvePath(arg));
            }
            session.downloadThread = new Thread(new DownloadTask(session, session.fileSystem.list(dirName), false));
            session.reply("125", "Data connection already open; Transfer starting.");
            session.downloadThread.start();
        }
    }

}

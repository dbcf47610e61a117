/*
 * Replies 213 with the size the file system reports for an existing file. A missing path and a
 * directory both get the same 550 reply.
 */
package com.eltarex.ftp;

/**
 * 文件大小
 *
 */
public final class SizeCommand implements CommandHandler {
    private FtpSession session;

    public SizeCommand(FtpSession session) {
        this.session = session;
    }

    @Override
    public final void execute(String command, String arg) {
        // SIZE (FILE SIZE)
        if (command.equalsIgnoreCase("SIZE")) {
            String fileName = session.server.normalizePath(session.resolvePath(arg));
            if (session.fileSystem.exists(fileName) && session.fileSystem.isFile(fileName)) {
                session.reply("213", String.valueOf(session.fileSystem.getSize(fileName)));
            } else {
                session.reply("550", "File does not exist.");
            }
        }
    }

}

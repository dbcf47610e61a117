/*
 * Handles REST by parsing the argument as a long, storing it as the session's restart offset and
 * replying 350; a null or unparsable argument gets 501.
 */
package com.eltarex.ftp;

/**
 * 设定文件传输的偏移点
 *
 */
public final class RestCommand implements CommandHandler {
    private FtpSession session;

    public RestCommand(FtpSession session) {
        this.session = session;
    }

    @Override
    public final void execute(String command, String arg) {
        // MARK THE POSITION OF RESTART
        if (command.equalsIgnoreCase("REST")) {
            if (arg!= null) {
                try {
                    // For example, "1024" stores 1024, while "abc" throws and falls through to
                    // 501.
                    long skip = Long.parseLong(arg);
                    session.restOffset = skip;
                    session.reply("350",  "Restarting at " + arg);
                    return;
                } catch (Exception e) {
                        ;
                }
            }

            session.reply("501", "Wrong integer." );
        }
    }

}

package com.eltarex.ftp;

/**
 * 用户名
 *
 */
public final class UserCommand implements CommandHandler {
    private FtpSession session;

    public UserCommand(FtpSession session) {
        this.session = session;
    }

    @Override
    public final void execute(String command, String arg) {
        // USER (USER NAME); anonymous logins keep the client's address as their name
        if (command.equalsIgnoreCase("USER")) {
            if (session.server.isLoginRequired()) {
                session.setUserName(arg);
            }
            session.reply("331", "Password required for " + arg + ".");
        }
    }

}

/*
 * Replies 220 with the server's welcome text to any command that reaches it, without checking the
 * name.
 */
package com.eltarex.ftp;

public final class WelcomeCommandHandler implements CommandHandler {
  private FtpSession session = null;
  
  public WelcomeCommandHandler(FtpSession session) {
    this.session = session;
  }
  
  @Override
  public final void execute(String command, String argument) {
    this.session.reply("220", this.session.server.getWelcome());
  }
}

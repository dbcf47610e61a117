/*
 * Replies 200 with an empty message to every command routed here, without checking the command
 * name.
 */
package com.eltarex.ftp;

public final class NoopCommandHandler implements CommandHandler {
  private FtpSession session = null;
  
  public NoopCommandHandler(FtpSession session) {
    this.session = session;
  }
  
  @Override
  public final void execute(String command, String argument) {
    this.session.reply("200", "");
  }
}

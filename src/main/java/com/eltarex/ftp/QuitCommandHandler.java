/*
 * On QUIT, replies 221 before closing the client connection, which shuts the writer. Other command
 * names are ignored.
 */
package com.eltarex.ftp;

public final class QuitCommandHandler implements CommandHandler {
  private FtpSession session = null;
  
  public QuitCommandHandler(FtpSession session) {
    this.session = session;
  }
  
  @Override
  public final void execute(String command, String argument) {
    if (command.equalsIgnoreCase("QUIT")) {
      this.session.reply("221", "");
      this.session.client.close();
    } 
  }
}

/*
 * Command handler that accepts any command and argument and does nothing.
 */
package com.eltarex.ftp;

public final class EmptyCommandHandler implements CommandHandler {
  private FtpSession session = null;
  
  public EmptyCommandHandler(FtpSession session) {
    this.session = session;
  }
  
  @Override
  public final void execute(String command, String argument) {}
}

/*
 * Command handler whose execute ignores its command and argument and replies nothing.
 */
package com.eltarex.ftp;

public final class PlaceholderCommandHandler implements CommandHandler {
  private FtpSession session = null;
  
  public PlaceholderCommandHandler(FtpSession session) {
    this.session = session;
  }
  
  @Override
  public final void execute(String command, String argument) {}
}

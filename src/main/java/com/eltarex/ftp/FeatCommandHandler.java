package com.eltarex.ftp;

public final class FeatCommandHandler implements CommandHandler {
  private FtpSession session = null;
  
  public FeatCommandHandler(FtpSession session) {
    this.session = session;
  }
  
  @Override
  public final void execute(String command, String argument) {
    // The whole FEAT reply goes out as one message. The embedded CRLFs and the trailing "211 END"
    // complete the multi-line form.
    if (command.equalsIgnoreCase("FEAT"))
      this.session.sendReply("211", "FEAT\r\n    SIZE\r\n\r\n211 END", "-"); 
  }
}

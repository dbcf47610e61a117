package com.eltarex.ftp;

public final class PasvCommandHandler implements CommandHandler {
  private FtpSession session = null;
  
  public PasvCommandHandler(FtpSession session) {
    this.session = session;
  }
  
  /**
   * Ignores anything but PASV. The bind and the 227 reply happen on the listener thread, so this
   * returns before the port is open.
   */
  @Override
  public final void execute(String command, String argument) {
    if (command.equalsIgnoreCase("PASV")) {
      int port = this.session.server.getPassivePort();
      this.session.passivePort = port;
      // wakes the passive listener, which opens the data socket on that port
      synchronized (this.session.listenerThread) {
        this.session.passivePending = true;
        this.session.listenerThread.notify();
      } 
    } 
  }
}

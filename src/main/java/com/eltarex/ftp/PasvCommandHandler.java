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
      synchronized (this.session.listenerThread) {
        // An earlier PASV that no transfer used hands back its port and sockets first. The pending
        // flag is set before, so the listener, woken from accept() by the close, sends no error.
        this.session.passivePending = true;
        this.session.closeDataConnection();
        int port = this.session.server.getPassivePort();
        this.session.passivePort = port;
        // wakes the passive listener, which opens the data socket on that port
        this.session.listenerThread.notify();
      } 
    } 
  }
}

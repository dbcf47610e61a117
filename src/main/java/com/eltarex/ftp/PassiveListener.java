package com.eltarex.ftp;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;

/**
 * Body of the session's listener thread. Each PASV opens one passive socket, replies 227 and
 * blocks until the client connects.
 */
public final class PassiveListener implements Runnable {
  private FtpSession session = null;
  
  public PassiveListener(FtpSession session) {
    this.session = session;
  }
  
  @Override
  public final void run() {
    while (true) {
      try {
        // A PASV that came before this thread reached wait() is still pending here.
        synchronized (this.session.listenerThread) {
          while (!this.session.passivePending)
            this.session.listenerThread.wait(); 
          this.session.passivePending = false;
        } 
      } catch (InterruptedException e) {
        // The caught exception clears the interrupt flag. Setting it again lets the check below
        // break the loop.
        this.session.listenerThread.interrupt();
      } 
      if (!this.session.listenerThread.isInterrupted()) {
        this.session.passiveSocket = null;
        String address = "";
        String portPair = "";
        try {
          // PASV reply format: h1,h2,h3,h4,p1,p2 with port = p1 * 256 + p2
          address = this.session.server.getLocalAddress().replace('.', ',');
          // Example: port 50000 gives "195,80", since 195 * 256 + 80 = 50000.
          portPair = this.session.passivePort / 256 + "," + this.session.passivePort % 256;
          // Backlog 5, bound to the server's local address. The 227 reply follows the bind, so the
          // advertised port is already listening.
          ServerSocket passiveSocket = new ServerSocket(this.session.passivePort, 5, InetAddress.getByName(this.session.server.getLocalAddress()));
          this.session.passiveSocket = passiveSocket;
          this.session.reply("227", String.format("Entering Passive Mode (%s,%s).", address, portPair));
          // accept blocks, on the socket this loop opened: a PASV or a close that comes meanwhile
          // closes it and clears the session's field. A PASV then waits for the next loop.
          this.session.dataSocket = passiveSocket.accept();
          continue;
        } catch (BindException e) {
          this.session.reply("502", "Bind port failed.");
          this.session.server.log(address + "," + portPair);
          e.printStackTrace();
          continue;
        } catch (UnknownHostException e) {
          this.session.reply("502", "Bind host failed.");
          e.printStackTrace();
          continue;
        } catch (IOException e) {
          // An accept ended by a newer PASV is no failure; that PASV gets its own reply.
          if (!this.session.passivePending)
            this.session.reply("502", "Io failed."); 
          e.printStackTrace();
          continue;
        } 
      } 
      break;
    } 
  }
}

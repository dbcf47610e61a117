/*
 * Accept loop for the server. While the server runs and a slot is free, it accepts a socket and
 * closes it if the IP filter blocks the host address. Otherwise it wraps the socket in a
 * ClientHandler with its own file-system view, registers it and takes one slot. With no free slot
 * it sleeps 50 ms and checks again.
 */
package com.eltarex.ftp;

import java.io.IOException;
import java.net.Socket;

final class ConnectionAcceptor extends Thread {
  private FtpServer server;
  
  ConnectionAcceptor(FtpServer server) {
    this.server = server;
  }
  
  @Override
  public final void run() {
    while (this.server.running) {
      // connections are only accepted while free slots remain
      if (this.server.freeSlots > 0) {
        try {
          Socket socket = this.server.serverSocket.accept();
          if (this.server.ipFilter != null && this.server.ipFilter.isBlocked(socket.getInetAddress().getHostAddress())) {
            socket.close();
            continue;
          } 
          ClientHandler clientHandler = new ClientHandler(this.server, socket, this.server.fileSystem.createView());
          this.server.clients.add(clientHandler);
          this.server.logger.onLine("listenWork,now listUsers " + this.server.clients.size());
          this.server.freeSlots--;
          continue;
        } catch (IOException e) {
          e.printStackTrace();
          this.server.logger.onLine("listenWork stopped.");
          // After an accept failure the loop keeps going only while running stays true.
          this.server.stopListening();
          continue;
        } 
      } 
      try {
        Thread.sleep(50L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      } 
    } 
  }
}

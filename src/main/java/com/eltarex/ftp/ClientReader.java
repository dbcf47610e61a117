/*
 * Runs one connection's read loop. It builds the CommandProcessor with the client IP and feeds it
 * a synthetic "Connect" line before any client input. It then passes each received line on until
 * the socket closes, the stream ends or a read fails, and finally closes the handler.
 */
package com.eltarex.ftp;

import java.io.IOException;

final class ClientReader extends Thread {
  private ClientHandler client = null;
  
  ClientReader(ClientHandler client) {
    this.client = client;
  }
  
  @Override
  public final void run() {
    String address = this.client.socket.getRemoteSocketAddress().toString();
    // Only the IP between the '/' and the ':' of the remote address ("/ip:port") is passed on.
    this.client.processor = new CommandProcessor(address.substring(address.indexOf('/') + 1, address.lastIndexOf(':')), this.client.server, this.client, this.client.writer, this.client.fileSystem);
    this.client.processor.processLine("Connect");
    while (this.client.connected) {
      if (this.client.socket.isClosed()) {
        this.client.connected = false;
        break;
      } 
      String line = null;
      try {
        if ((line = this.client.reader.readLine()) == null) {
          this.client.connected = false;
          break;
        } 
      } catch (IOException e) {
        this.client.connected = false;
        break;
      } 
      // every received line restarts the idle countdown
      this.client.idleTimeout = this.client.server.getIdleTimeout();
      this.client.processor.processLine(line);
    } 
    // Reached on every exit from the loop, so the handler is closed whenever reading stops.
    this.client.close();
  }
}

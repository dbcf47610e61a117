package com.eltarex.ftp;

import java.util.TimerTask;

final class IdleTimeoutTask extends TimerTask {
  private ClientHandler client = null;
  
  IdleTimeoutTask(ClientHandler client) {
    this.client = client;
  }
  
  @Override
  public final void run() {
    // counts down once per second while no transfer is running
    if (this.client.processor == null || !this.client.processor.isTransferring()) {
      this.client.idleTimeout--;
      // Closes only on the tick that reaches exactly 0. Repeat close calls are ignored by
      // ClientHandler.
      if (this.client.idleTimeout == 0)
        this.client.close(); 
    } 
  }
}

/*
 * Owns one control connection: the socket, its gb2312 reader and writer, an idle timer, and the
 * reader thread that builds the command processor. The constructor starts a once-per-second
 * IdleTimeoutTask and then a ClientReader. The reader resets idleTimeout on each line, and the
 * task counts it down and closes the handler at zero. setUser runs after a successful login and
 * loads that user's permissions. close can be reached from the timer, the reader thread or QUIT.
 * The closed flag turns every call after the first into a no-op, and only the first call removes
 * the client from the server.
 */
package com.eltarex.ftp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

public final class ClientHandler implements ClientConnection {
  Socket socket = null;
  
  BufferedReader reader = null;
  
  BufferedWriter writer = null;
  
  private Thread readerThread = null;
  
  FileSystem fileSystem = null;
  
  FtpServerContext server = null;
  
  private String user = null;
  
  /**
   * Seconds left before an idle close. The reader thread resets it and the timer thread counts it
   * down.
   */
  int idleTimeout = 0;
  
  private Timer idleTimer = null;
  
  /**
   * Loop condition of ClientReader. The reader clears it when the stream ends, and close clears it
   * too.
   */
  boolean connected = false;
  
  private boolean closed = false;
  
  private PermissionList permissions = null;
  
  /**
   * Set by the ClientReader thread, so it is null until that thread runs. close and
   * IdleTimeoutTask check for null.
   */
  CommandProcessor processor = null;
  
  private TimerTask idleTask = new IdleTimeoutTask(this);
  
  public ClientHandler(FtpServerContext server, Socket socket, FileSystem fileSystem) {
    this.server = server;
    this.socket = socket;
    this.fileSystem = fileSystem;
    // The idle countdown starts from the idle timeout. IdleTimeoutTask lowers it once per tick.
    this.idleTimeout = this.server.getIdleTimeout();
    this.idleTimer = new Timer();
    // Delay 0 and period 1000 ms: the first tick runs at once, and each later tick takes one
    // second off idleTimeout.
    this.idleTimer.schedule(this.idleTask, 0L, 1000L);
    try {
      this.reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "gb2312"));
      this.writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "gb2312"));
    } catch (IOException e) {
      e.printStackTrace();
    } 
    // Must be true before the reader thread starts, or its loop would end at once.
    this.connected = true;
    this.readerThread = new ClientReader(this);
    this.readerThread.start();
  }
  
  public final String getUser() {
    return this.user;
  }
  
  @Override
  public final void setUser(String user) {
    this.user = user;
    // allows() is called on the returned list directly, so the server has to return a non-null
    // list.
    this.permissions = this.server.getPermissions(user);
    // The virtual view and the search follow the login's own flags.
    if (this.permissions.allows("vmount"))
      this.fileSystem.enableVirtualView(); 
    if (this.permissions.allows("query"))
      this.fileSystem.setFindMode(); 
  }
  
  @Override
  public final void close() {
    if (!this.closed) {
      this.closed = true;
      this.idleTask.cancel();
      this.idleTimer.cancel();
      // The processor is null if the reader thread has not yet created it.
      if (this.processor != null) {
        this.processor.closeData();
        this.processor.shutdown();
      } 
      if (this.socket != null && !this.socket.isClosed()) {
        this.connected = false;
        try {
          // Input and output are shut down before the streams close. Any failure skips the
          // remaining steps, but removeClient still runs.
          this.socket.shutdownInput();
          this.socket.shutdownOutput();
          this.reader.close();
          this.writer.close();
          this.socket.close();
        } catch (IOException e) {
          e.printStackTrace();
        } 
        this.server.removeClient(this);
      } 
    } 
  }
  
  @Override
  public final PermissionList getPermissions() {
    return this.permissions;
  }
}

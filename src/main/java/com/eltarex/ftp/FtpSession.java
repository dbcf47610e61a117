package com.eltarex.ftp;

import java.io.BufferedWriter;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Per-connection FTP state shared by the command handlers, the passive listener thread and the
 * transfer tasks. The fields are package-visible, so those classes read and write them directly.
 */
public final class FtpSession {
  FtpServerContext server = null;
  
  FileSystem fileSystem = null;
  
  private BufferedWriter writer = null;
  
  ClientConnection client = null;
  
  String currentDir = null;
  
  TransferType transferType = null;
  
  Thread downloadThread = null;
  
  Thread uploadThread = null;
  
  Thread listenerThread = null;
  
  /** Set by PASV and cleared by the listener, both while holding listenerThread. */
  boolean passivePending = false;
  
  String pendingName = null;
  
  /**
   * -1 means no passive port is held. Any other value is the port of the pending passive
   * connection.
   */
  int passivePort = -1;
  
  Socket dataSocket = null;
  
  ServerSocket passiveSocket = null;
  
  String userName = null;
  
  /**
   * -1 means no REST offset is pending. The transfer tasks consume the offset and reset it to -1.
   */
  long restOffset = -1;
  
  public FtpSession(FtpServerContext server, ClientConnection client, BufferedWriter writer, FileSystem fileSystem) {
    this.server = server;
    this.fileSystem = fileSystem;
    this.writer = writer;
    this.client = client;
    this.currentDir = this.server.getRootDir();
    this.transferType = TransferType.ASCII;
    // The listener waits on its own Thread object as a monitor, and PASV notifies that monitor. It
    // is a daemon, so it never keeps the JVM alive.
    this.listenerThread = new Thread(new PassiveListener(this));
    this.listenerThread.setDaemon(true);
    this.listenerThread.start();
  }
  
  /**
   * Writes "code separator message CRLF", then logs and flushes it. A "-" separator opens a
   * multi-line reply. Write failures are only logged.
   */
  final void sendReply(String code, String message, String separator) {
    if (this.writer != null)
      try {
        this.server.log(String.format("%s%s%s\r\n", code, separator, message));
        this.writer.write(String.format("%s%s%s\r\n", code, separator, message));
        this.writer.flush();
      } catch (IOException e) {
        this.server.log("writeResponse - " + e.getMessage() + ":" + e.getCause());
      }  
  }
  
  /**
   * Interrupt comes before notify, so the woken listener sees the flag and leaves its loop. A
   * transfer task still waiting for its data connection is interrupted too, which ends it.
   */
  public final void stop() {
    if (this.downloadThread != null)
      this.downloadThread.interrupt(); 
    if (this.uploadThread != null)
      this.uploadThread.interrupt(); 
    this.listenerThread.interrupt();
    synchronized (this.listenerThread) {
      this.listenerThread.notify();
      try {
        this.listenerThread.join();
      } catch (InterruptedException e) {
        e.printStackTrace();
      } 
    } 
  }
  
  public final void setUserName(String userName) {
    this.userName = userName;
  }
  
  public final void reply(String code, String message) {
    sendReply(code, message, " ");
  }
  
  public final boolean isDataOpen() {
    return !(this.dataSocket == null && this.passiveSocket == null);
  }
  
  /**
   * Hands back the passive port first, then closes both sockets. Each reference is nulled even if
   * close throws, so repeat calls do nothing.
   */
  public final void closeDataConnection() {
    if (this.passivePort != -1) {
      this.server.releasePassivePort(this.passivePort);
      this.passivePort = -1;
    } 
    if (this.dataSocket != null && !this.dataSocket.isClosed())
      try {
        this.dataSocket.close();
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        this.dataSocket = null;
      }  
    if (this.passiveSocket != null && !this.passiveSocket.isClosed())
      try {
        this.passiveSocket.close();
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        this.passiveSocket = null;
      }  
  }
  
  /**
   * A refused transfer hands its data connection back as a finished one does. The client opens it
   * before the command, so this first waits in 10 ms steps until the listener has accepted it.
   */
  final void closeAcceptedDataConnection() {
    while (this.passiveSocket != null && this.dataSocket == null) {
      try {
        Thread.sleep(10L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      } 
    } 
    closeDataConnection();
  }
  
  /**
   * Joins a path to the current directory unless it already starts with the root directory, the
   * way DELE does.
   */
  final String resolvePath(String path) {
    String root = this.server.getRootDir();
    if (path.length() >= root.length() && root.equalsIgnoreCase(path.substring(0, root.length())))
      return path; 
    return (path.startsWith("/") ? this.currentDir : this.currentDir + "/") + path;
  }
  
  public final CommandHandler createDispatcher() {
    return new CommandDispatcher(this);
  }
}

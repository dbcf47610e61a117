/*
 * Each task waits for the data socket that PassiveListener accepts, then picks text or file mode
 * and streams the payload. A pending REST offset is honoured and then cleared. The outcome is
 * logged through the server. The task shares dataSocket, passiveSocket, passivePort and restOffset
 * with the listener and the command handlers. It resets each of them to its idle value (null or
 * -1) after use, so the next PASV and transfer start fresh.
 */
package com.eltarex.ftp;

import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.SocketException;

/**
 * Sends either a file or prepared text over the data connection. Afterwards it hands back the
 * passive port, closes both sockets and replies 226, unless a failure has had its own reply.
 */
public final class DownloadTask implements Runnable {
  private FtpSession session = null;
  
  /**
   * Only one of text and fileName is set, chosen by the isFile flag.
   */
  private String text = null;
  
  private String fileName = null;
  
  public DownloadTask(FtpSession session, String fileName) {
    this(session, fileName, true);
  }
  
  /**
   * With isFile false, value is the text to send. The two-argument constructor always treats it as
   * a file name.
   */
  public DownloadTask(FtpSession session, String value, boolean isFile) {
    this.session = session;
    if (isFile) {
      this.fileName = value;
    } else {
      this.text = value;
    } 
  }
  
  @Override
  public final void run() {
    // Waits in 100 ms steps until the passive listener has accepted a connection. An interrupt,
    // sent when the session stops, ends the wait.
    while (this.session.dataSocket == null || !this.session.dataSocket.isConnected()) {
      try {
        Thread.sleep(100L);
      } catch (InterruptedException e) {
        e.printStackTrace();
        return;
      } 
    } 
    // text is always sent as ASCII, files as binary
    TransferType transferType = this.session.transferType;
    if (this.session.transferType == TransferType.ASCII) {
      if (this.text == null && this.fileName != null)
        transferType = TransferType.binary; 
    } else if (this.text != null) {
      transferType = TransferType.ASCII;
    } 
    boolean failed = false;
    switch (transferType) {
      case ASCII:
        BufferedWriter writer = null;
        try {
          // Text is encoded as gb2312, the same charset as the control channel.
          writer = new BufferedWriter(new OutputStreamWriter(this.session.dataSocket.getOutputStream(), "gb2312"));
          if (this.text != null) {
            writer.write(this.text);
            writer.flush();
          } 
        } catch (SocketException e) {
          failed = true;
          this.session.reply("425", "Socket is closed.");
          e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        } finally {
          if (writer != null)
            try {
              writer.close();
            } catch (IOException e) {
              e.printStackTrace();
            }  
        } 
        break;
      case binary:
        DataOutputStream stream = null;
        try {
          stream = new DataOutputStream(this.session.dataSocket.getOutputStream());
          // A failed open becomes an IOException, so it takes the same 550 path as a broken
          // connection.
          if (!this.session.fileSystem.openForRead(this.fileName))
            throw new IOException(); 
          long remaining = 0L;
          // restOffset -1 means no REST. Otherwise the stream is moved to the offset and only the
          // rest of the file is sent. The offset is then reset, so it applies to one transfer
          // only.
          if (this.session.restOffset == -1) {
            remaining = this.session.fileSystem.getSize(this.fileName);
          } else {
            this.session.fileSystem.seek(this.session.restOffset);
            remaining = this.session.fileSystem.getSize(this.fileName) - this.session.restOffset;
            this.session.restOffset = -1L;
          } 
          // Example: with 10000 bytes remaining, two full 4096-byte chunks go out, then one of
          // 1808 bytes, after which remaining is 0.
          byte[] buffer = new byte[4096];
          while (remaining != 0L) {
            int length;
            if (remaining >= buffer.length) {
              remaining -= buffer.length;
              length = buffer.length;
            } else {
              length = (int)remaining;
              remaining = 0L;
            } 
            this.session.fileSystem.read(buffer, length);
            stream.write(buffer, 0, length);
            stream.flush();
          } 
          this.session.server.logActivity(this.session.userName, "完成下载  “" + this.session.fileSystem.getDisplayName(this.fileName) + "”");
        } catch (IOException e) {
          failed = true;
          e.printStackTrace();
          this.session.server.logActivity(this.session.userName, "用户断开，下载已终止  “" + this.session.fileSystem.getDisplayName(this.fileName) + "”");
          // Together with the next two lines this forms a multi-line reply: "550-" opens it and
          // "550 End" closes it.
          this.session.sendReply("550", "Access is denied.", "-");
          this.session.reply(" Error details:", "This file is virtual, you can not download it!");
          this.session.reply("550", "End");
        } finally {
          // The file is closed in every case, even when opening it failed.
          this.session.fileSystem.closeFile();
          if (stream != null)
            try {
              stream.close();
            } catch (IOException e) {
              e.printStackTrace();
            }  
        } 
        break;
    } 
    // Runs after either branch. The passive port is handed back before the sockets close, and 226
    // is sent last unless a failure has had its own reply.
    try {
      if (this.session.passivePort != -1) {
        this.session.server.releasePassivePort(this.session.passivePort);
        this.session.passivePort = -1;
      } 
      if (this.session.dataSocket != null && !this.session.dataSocket.isClosed())
        this.session.dataSocket.close(); 
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      // Cleared even if close threw, so the next transfer waits for a freshly accepted connection.
      this.session.dataSocket = null;
      if (this.session.passiveSocket != null && !this.session.passiveSocket.isClosed())
        try {
          this.session.passiveSocket.close();
        } catch (IOException e) {
          e.printStackTrace();
        } finally {
          this.session.passiveSocket = null;
        }  
      if (!failed)
        this.session.reply("226", "Transfer complete.");
    } 
  }
}

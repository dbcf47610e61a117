package com.eltarex.ftp;

import java.io.DataInputStream;
import java.io.IOException;

public final class UploadTask implements Runnable {
  private FtpSession session = null;
  
  private String fileName = null;
  
  public UploadTask(FtpSession session, String fileName) {
    this.session = session;
    this.fileName = fileName;
  }
  
  @Override
  public final void run() {
    // Polls every 100 ms until the passive listener has accepted a connection. An interrupt, sent
    // when the session stops, ends the wait.
    while (this.session.dataSocket == null || !this.session.dataSocket.isConnected()) {
      try {
        Thread.sleep(100L);
      } catch (InterruptedException e) {
        e.printStackTrace();
        return;
      } 
    } 
    // Checked again because other threads can change dataSocket after the wait ends. Either way
    // the port is released and 425 is sent without opening a file.
    if (this.session.dataSocket == null || this.session.dataSocket.isClosed()) {
      if (this.session.dataSocket == null) {
        this.session.server.log("null " + this.fileName); 
      } else {
        this.session.dataSocket = null;
        this.session.server.log("closed. " + this.fileName);
      } 
      if (this.session.passivePort != -1) {
        this.session.server.releasePassivePort(this.session.passivePort);
        this.session.passivePort = -1;
      } 
      this.session.reply("425", "Socket is closed.");
    } else {
      DataInputStream stream = null;
      boolean failed = false;
      try {
        stream = new DataInputStream(this.session.dataSocket.getInputStream());
        byte[] buffer = new byte[4096];
        int count = 0;
        // a pending REST offset means the upload resumes an existing file
        if (this.session.restOffset == -1) {
          if (!this.session.fileSystem.openFile(this.fileName, true))
            throw new IOException(); 
        } else {
          if (!this.session.fileSystem.openFile(this.fileName, false))
            throw new IOException(); 
          // Example: REST 1000 followed by STOR writes from byte 1000 of the existing file. The
          // offset then goes back to -1, so later uploads start fresh.
          this.session.fileSystem.seek(this.session.restOffset);
          this.session.restOffset = -1L;
        } 
        // Sent only after the file opened, so a refused target gets the 550 reply without a 125.
        this.session.reply("125", "Data connection already open; Transfer starting.");
        // count becomes -1 at end of stream, that is, when the client closes its side of the data
        // connection.
        while (count != -1) {
          if ((count = stream.read(buffer)) != -1)
            this.session.fileSystem.write(buffer, count); 
        } 
        this.session.server.logActivity(this.session.userName, "完成上传  “" + this.session.fileSystem.getDisplayName(this.fileName) + "”");
      } catch (IOException e) {
        failed = true;
        e.printStackTrace();
        this.session.server.logActivity(this.session.userName, "用户断开，上传已终止  “" + this.session.fileSystem.getDisplayName(this.fileName) + "”");
        // Same multi-line form as in DownloadTask: "550-" opens the reply and "550 End" closes it.
        this.session.sendReply("550", "Access is denied.", "-");
        this.session.reply(" Error details:", "This floder can not upload files!");
        this.session.reply("550", "End");
      } finally {
        if (stream != null)
          try {
            stream.close();
          } catch (IOException e) {
            e.printStackTrace();
          }  
        // closeFile runs even when opening the file failed.
        this.session.fileSystem.closeFile();
        if (this.session.passivePort != -1) {
          this.session.server.releasePassivePort(this.session.passivePort);
          this.session.passivePort = -1;
        } 
        if (this.session.dataSocket != null && !this.session.dataSocket.isClosed())
          try {
            this.session.dataSocket.close();
          } catch (IOException e) {
            e.printStackTrace();
          }  
        if (this.session.passiveSocket != null && !this.session.passiveSocket.isClosed())
          try {
            this.session.passiveSocket.close();
          } catch (IOException e) {
            e.printStackTrace();
          } finally {
            this.session.passiveSocket = null;
          }  
        // Cleared after closing, so the next transfer waits for a newly accepted connection.
        this.session.dataSocket = null;
        // A failed upload has had its 550 reply.
        if (!failed)
          this.session.reply("226", "Transfer complete.");
      } 
    } 
  }
}

/*
 * Owns one FtpSession per control connection, built with its dispatcher in the constructor, and
 * feeds it lines. processLine logs each line, splits it and dispatches it, turning any runtime
 * exception from a handler into a 501 reply. The remaining methods pass close, shutdown and
 * transfer-state queries to the session.
 */
package com.eltarex.ftp;

import java.io.BufferedWriter;

/**
 * Splits each control line into command and argument and hands it to the session's dispatcher.
 */
final class CommandProcessor {
  private FtpSession session = null;
  
  private CommandHandler dispatcher = null;
  
  CommandProcessor(String address, FtpServerContext server, ClientConnection client, BufferedWriter writer, FileSystem fileSystem) {
    this.session = new FtpSession(server, client, writer, fileSystem);
    // The client goes by its address until USER names it.
    this.session.setUserName(address);
    this.dispatcher = this.session.createDispatcher();
  }
  
  final void processLine(String line) {
    this.session.server.log(line);
    // Only the first space splits: "STOR my file.txt" gives command STOR and argument "my
    // file.txt", and a line with no space gets an empty argument.
    int space = line.indexOf(' ');
    String command = (space == -1) ? line : line.substring(0, space);
    String argument = (space == -1) ? "" : line.substring(space + 1);
    try {
      this.dispatcher.execute(command.trim(), argument);
    } catch (RuntimeException e) {
      this.session.reply("501", "Syntax error in parameters or arguments.");
    } 
  }
  
  final void closeData() {
    this.session.closeDataConnection();
  }
  
  final void shutdown() {
    this.session.stop();
  }
  
  final boolean isTransferring() {
    return isAlive(this.session.downloadThread) || isAlive(this.session.uploadThread);
  }
  
  private static boolean isAlive(Thread thread) {
    return thread != null && thread.isAlive();
  }
}

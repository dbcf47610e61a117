package com.eltarex.ftp;

/**
 * Handles one control command with its argument.
 */
public interface CommandHandler {
  void execute(String command, String argument);
}

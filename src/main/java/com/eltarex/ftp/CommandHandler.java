package com.eltarex.ftp;

/**
 * 事件处理器接口
 *
 * Handles one control command with its argument.
 */
public interface CommandHandler {
  void execute(String command, String arg);
}

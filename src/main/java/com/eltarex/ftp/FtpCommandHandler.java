package com.eltarex.ftp;

/**
 * 事件处理器接口
 *
 */
public interface FtpCommandHandler extends CommandHandler {
    void execute(String command, String arg);
}

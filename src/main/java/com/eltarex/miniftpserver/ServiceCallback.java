/*
 * Receives the FTP service's state changes and its timestamped per-user messages.
 */
package com.eltarex.miniftpserver;

/** 服务状态与消息的监听器 */
public interface ServiceCallback {
	void onStatus(String state);

	void onMessage(String time, String user, String message);
}

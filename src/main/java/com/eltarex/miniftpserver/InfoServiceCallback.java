package com.eltarex.miniftpserver;

import android.os.Message;

/**
*	Hands the service's state and log lines to the info page's handler, on the main thread.
*/
final class InfoServiceCallback implements ServiceCallback
{
	private TabInfo info;

	InfoServiceCallback(TabInfo info)
	{
		this.info = info;
	}

	@Override
	public final void onStatus(String state)
	{
		if (state != null)
			send("STATE", state);
	}

	@Override
	public final void onMessage(String time, String user, String message)
	{
		send("LOG", time + "  " + user + "  " + message);
	}

	private void send(String key, String text)
	{
		Message msg = info.logHandler.obtainMessage();
		msg.getData().putString(key, text);
		info.logHandler.sendMessage(msg);
	}
}

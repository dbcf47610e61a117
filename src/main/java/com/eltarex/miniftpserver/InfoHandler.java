package com.eltarex.miniftpserver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
*	Shows the service state and appends each log line on the info page.
*/
final class InfoHandler extends Handler
{
	private TabInfo info;

	InfoHandler(TabInfo info)
	{
		this.info = info;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		Bundle bundle = msg.getData();
		if (bundle.containsKey("STATE"))
			info.infoView.setText(bundle.getString("STATE"));
		else
			info.logView.append(bundle.getString("LOG") + "\n");
	}
}

/*
 * Wires the info page to the bound service. On connect it stores the binder, creates the page's
 * callback, marks the page bound and registers the callback for state and log lines. On disconnect
 * only the bound flag is cleared.
 */
package com.eltarex.miniftpserver;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
*	Registers the info page's callback once the service is bound.
*/
final class InfoServiceConnection implements ServiceConnection
{
	private TabInfo info;

	InfoServiceConnection(TabInfo info)
	{
		this.info = info;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service)
	{
		info.serverController = (ServiceBinder) service;
		info.serviceCallback = new InfoServiceCallback(info);
		info.serviceBound = true;
		info.serverController.addListener(info.serviceCallback);
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		info.serviceBound = false;
	}
}

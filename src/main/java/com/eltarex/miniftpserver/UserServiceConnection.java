/*
 * Once the service binds, marks User as bound, keeps the binder cast to ServiceBinder, and
 * registers a new QuietServiceCallback on it; disconnection does nothing.
 */
package com.eltarex.miniftpserver;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
*	Listens for the service to be started.
*/
final class UserServiceConnection implements ServiceConnection
{
	final User user;
	
	UserServiceConnection(User user)
	{
		super();
		this.user = user;
	}

	@SuppressWarnings("synthetic-access")
	@Override
	public final void onServiceConnected(ComponentName className, IBinder service)
	{
		User.setBound(user);
		
		this.user.binder = (ServiceBinder) service;
		// Stored on user before registering, so the same callback instance stays reachable there.
		this.user.listener = new QuietServiceCallback(this);
		
		this.user.binder.addListener(this.user.listener);
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		
	}
}

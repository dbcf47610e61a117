package com.eltarex.miniftpserver;

/**
*	Ignores the service state; any message reloads the user list through the user view's handler.
*/
final class QuietServiceCallback implements ServiceCallback
{
	private UserServiceConnection connection;

	QuietServiceCallback(UserServiceConnection connection)
	{
		this.connection = connection;
	}

	@Override
	public final void onStatus(String state) {}

	@Override
	public final void onMessage(String time, String user, String message)
	{
		connection.user.handler.sendEmptyMessage(0);
	}
}

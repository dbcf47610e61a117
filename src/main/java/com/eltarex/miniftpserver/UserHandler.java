package com.eltarex.miniftpserver;

import android.os.Handler;
import android.os.Message;

/**
*	Handles the messages sent to the user view and reloads its list.
*/
final class UserHandler extends Handler
{
	private User user;
	
	UserHandler(User user)
	{
		super();
		this.user = user;
	}
	
	/**
	 * Every message triggers a reload; the message contents are never read.
	 */
	@Override
	public final void handleMessage(Message msg)
	{
		//reload the user information
		user.refreshList();
	}
}

package com.eltarex.miniftpserver;

import android.content.DialogInterface;
import android.widget.Toast;

/**
*	Listens for the click to send feedback...
*/
final class FeedbackClickListener implements DialogInterface.OnClickListener
{
	final TabMain tabMain;
	
	FeedbackClickListener(TabMain tabMain)
	{
		super();
		this.tabMain = tabMain;
	}

	/**
	 * Sending runs on its own thread, so the thanks toast does not wait for it to finish.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		//send feedback
		new FeedbackThread(this).start();
		
		//show toast
		Toast.makeText(this.tabMain, R.string.feedback_thanks, Toast.LENGTH_SHORT).show();
	}
}

package com.eltarex.miniftpserver;

import android.util.Log;

/**
*	Posts the feedback text to the feedback server (UPDATE_SERVER setting).
*/
final class FeedbackThread extends Thread
{
	private String server;
	private String text;

	FeedbackThread(FeedbackClickListener listener)
	{
		// read on the main thread, before the thread starts
		server = new ConfigStore(listener.tabMain).getString("UPDATE_SERVER");
		text = listener.tabMain.feedbackInput.getText().toString();
	}

	@Override
	public final void run()
	{
		try {
			UpgradeChecker.fetch(server + "/feedback", text.getBytes("UTF-8"));
		} catch (Exception e) {
			Log.e("MINIFTPSERVER", "feedback: " + e.getMessage());
		}
	}
}

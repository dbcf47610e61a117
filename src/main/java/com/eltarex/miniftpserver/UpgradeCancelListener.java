/*
 * When the dialog it is attached to is cancelled, halts the tab's worker thread with Thread.stop.
 * It logs either the stop or the exception's message and cause.
 */
package com.eltarex.miniftpserver;

import android.content.DialogInterface;
import android.util.Log;

final class UpgradeCancelListener implements DialogInterface.OnCancelListener {

	private TabMain tab;
	UpgradeCancelListener(TabMain tab) {
		this.tab = tab;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		try {
			// Any exception here is only logged, including a missing workerThread.
			tab.workerThread.stop();
			Log.v("MINIFTPSERVER", "stop and destroy upgrade thread.");
		} catch (Exception e) {
			Log.e("MINIFTPSERVER", e.getMessage() + ":" + e.getCause());
		}
	}
	
}

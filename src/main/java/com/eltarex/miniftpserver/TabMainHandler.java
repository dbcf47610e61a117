package com.eltarex.miniftpserver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
*	Handles messages from the tab view and shows a modal dialog if some results should be displayed
*	to the user.
*/
final class TabMainHandler extends Handler
{

	private TabMain tabMain;
	
	TabMainHandler(TabMain tabMain)
	{
		this.tabMain = tabMain;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		//get the data from the message
		Bundle bundle = msg.getData();
		// Bundle.getInt returns 0 for a missing key, so a message without this key also takes the
		// dialog path. Other commands are ignored.
		int command = bundle.getInt("HANDLE_MSG");
		
		//0 = show a modal dialog
		if(command == 0)
		{
			//hide the progress modal dialog if showing
			if(tabMain.progressDialog != null && tabMain.progressDialog.isShowing())
				tabMain.progressDialog.cancel();
			
			//show the requested dialog
			tabMain.showDialog(bundle.getInt("HANDLE_UPGRADE_DIALOG_ID"));
		}
	}
}

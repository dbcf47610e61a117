/*
 * Reads the typed IP and, only if IpLimit.isValidIp accepts it, appends it when no item is
 * selected (-1) or replaces the selected entry, then dismisses the dialog.
 */
package com.eltarex.miniftpserver;

import android.content.DialogInterface;

/**
*	Saves the IP if it is valid.
*/
final class IpLimitAddListener implements DialogInterface.OnClickListener
{
	private IpLimit ipLimit;
	
	IpLimitAddListener(IpLimit ipLimit)
	{
		this.ipLimit = ipLimit;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		//validate
		String ip = this.ipLimit.inputField.getText().toString();
		
		if(IpLimit.isValidIp(this.ipLimit, ip))
		{
			if(this.ipLimit.selectedPosition == -1)
				IpLimit.addIp(this.ipLimit, this.ipLimit.inputField.getText().toString());
			else
				IpLimit.updateIp(this.ipLimit, this.ipLimit.selectedPosition, ip);
			dialog.dismiss();
		}
	}
}

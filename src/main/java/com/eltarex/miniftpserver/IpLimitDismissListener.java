/*
 * Closes the IP dialog when its button is clicked, leaving the IP list and selection untouched.
 */
package com.eltarex.miniftpserver;

import android.content.DialogInterface;

/**
*	Dismisses the dialog.
*/
final class IpLimitDismissListener implements DialogInterface.OnClickListener
{
	private IpLimit ipLimit;
	
	IpLimitDismissListener(IpLimit ipLimit)
	{
		this.ipLimit = ipLimit;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

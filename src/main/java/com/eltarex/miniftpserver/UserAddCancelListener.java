/*
 * Ends the UserAdd screen on cancel, without validating or saving any field.
 */
package com.eltarex.miniftpserver;

import android.view.View;

/**
*	Listens for the cancel button click.
*/
final class UserAddCancelListener implements View.OnClickListener
{

	private UserAdd userAdd;
	
	UserAddCancelListener(UserAdd userAdd)
	{
		this.userAdd = userAdd;
	}
	
	@Override
	public final void onClick(View v) {
		this.userAdd.finish();
	}
}

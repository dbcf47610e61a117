package com.eltarex.miniftpserver;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

/**
*	Listens for the user to enter the username for letters and digits only
*/
final class UsernameTextWatcher implements TextWatcher
{

	private UserAdd userAdd;
	
	UsernameTextWatcher(UserAdd userAdd)
	{
		this.userAdd = userAdd;
	}
	
	@Override
	public final void afterTextChanged(Editable s)
	{
		//get the char that was just typed
		if(s.length() > 0)
		try
		{
			// Every character is checked, from the last, so a paste or a character typed before
			// the end counts too. Digits and ASCII letters are kept; anything else, including
			// accented letters, is removed.
			for (int i = s.length()-1; i >= 0; i--)
			{
			char c = s.charAt(i);
			
			//if the char is not a number or not a letter, delete it
			//for user names only
			if (	(c < '0' || '9' < c)
					&& (c < 'A' || 'Z' < c)
					&& (c < 'a' || 'z' < c))
			{
				// Deleting edits the Editable, which calls afterTextChanged again for the rest of
				// the text.
				s.delete(i, i+1);
				
				//show the message
				if(this.userAdd.toast != null)
					this.userAdd.toast.show();
				break;
			}
			}
			
		} catch (Exception e) {Log.e("MINIFTPSERVER", "after textWatcher" + e.getMessage());}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {}

}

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
			// Only the last character is checked. Digits and ASCII letters are kept; anything
			// else, including accented letters, is removed.
			char c = s.charAt(s.length()-1);
			
			//if the char is not a number or not a letter, delete it
			//for user names only
			if (	(c < '0' || '9' < c)
					&& (c < 'A' || 'Z' < c)
					&& (c < 'a' || 'z' < c))
			{
				// Deleting edits the Editable, which calls afterTextChanged again for the new last
				// character.
				s.delete(s.length()-1, s.length());
				
				//show the message
				if(this.userAdd.toast != null)
					this.userAdd.toast.show();
			}
			
		} catch (Exception e) {Log.e("MINIFTPSERVER", "after textWatcher" + e.getMessage());}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {}

}

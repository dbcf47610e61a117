/*
 * Saves the user form once UserAdd.validateInput passes. It packs the seven permission checkboxes
 * into one string, then updates or adds the user according to actionType. It shows the result
 * message and closes the screen only on success.
 */
package com.eltarex.miniftpserver;

import android.view.View;

/**
*	Listens for the click of the save button in order to add/update user
*/
final class UserSaveClickListener implements View.OnClickListener
{


	private UserAdd userAdd;
	
	UserSaveClickListener(UserAdd userAdd)
	{
		this.userAdd = userAdd;
	}
	
	@Override
	public final void onClick(View v)
	{
		if(UserAdd.validateInput(this.userAdd))
		{
			// If actionType is neither 1 nor 2, these stay at -1 and false, so showMessage
			// receives -1 and the screen stays open.
			int resourceId = -1;
			boolean result = false;
			//get the info
			String username = this.userAdd.getFieldText(R.id.editTextUser);
			String password = this.userAdd.getFieldText(R.id.editTextPass);
			// Order is browse, upload, download, modify, new folder, vmount, query, e.g.
			// "true,false,true,true,false,false,true".
			String permissions = String.format("%s,%s,%s,%s,%s,%s,%s",
					this.userAdd.browseCheck.isChecked(),
					this.userAdd.uploadCheck.isChecked(),
					this.userAdd.downloadCheck.isChecked(),
					this.userAdd.modifyCheck.isChecked(),
					this.userAdd.newFolderCheck.isChecked(),
					this.userAdd.vmountCheck.isChecked(),
					this.userAdd.queryCheck.isChecked()
			);
			
			//save the info (2 = update, 1 = add)
			switch (this.userAdd.actionType)
			{
				case 2: 
					result = this.userAdd.updateUser(username, password, permissions);
					
					resourceId = result ? R.string.update_success : R.string.update_failed;
					break;
				case 1:
					result = UserAdd.addUser(this.userAdd, username, password, permissions);
					resourceId = result ? R.string.add_success : R.string.add_failed;
					
					break;
			}
			
			this.userAdd.showMessage(resourceId);
			
			//return
			if(result)
				this.userAdd.finish();
			
		}
	}
}

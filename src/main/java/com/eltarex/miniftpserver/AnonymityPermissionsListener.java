package com.eltarex.miniftpserver;

import android.content.DialogInterface;

/**
*	Saves the anonymous permissions and restarts the service with them.
*/
final class AnonymityPermissionsListener implements DialogInterface.OnClickListener
{
	private TabGridView grid;

	AnonymityPermissionsListener(TabGridView grid)
	{
		this.grid = grid;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		ConfigStore settings = new ConfigStore(grid);
		// the seven flags in the order UserSaveClickListener stores them
		settings.putString("ANONYMITY_PERMISSIONS", String.format("%s,%s,%s,%s,%s,%s,%s",
				grid.browseCheck.isChecked(), grid.uploadCheck.isChecked(), grid.downloadCheck.isChecked(),
				grid.modifyCheck.isChecked(), grid.newFolderCheck.isChecked(), grid.vmountCheck.isChecked(),
				grid.queryCheck.isChecked()));
		FtpService.restart(settings);
	}
}

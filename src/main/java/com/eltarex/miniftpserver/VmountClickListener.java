/*
 * On OK, copies the grid's apps and proc check boxes into VMOUNT_APPS and VMOUNT_PROC and restarts
 * FtpService so the new virtual mounts apply at once.
 */
package com.eltarex.miniftpserver;

import android.content.DialogInterface;

/**
*	Saves the virtual mount checks and restarts the service with them.
*/
final class VmountClickListener implements DialogInterface.OnClickListener
{
	private TabGridView grid;

	VmountClickListener(TabGridView grid)
	{
		this.grid = grid;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		ConfigStore settings = new ConfigStore(grid);
		settings.putBoolean("VMOUNT_APPS", grid.appCheck.isChecked());
		settings.putBoolean("VMOUNT_PROC", grid.procCheck.isChecked());
		FtpService.restart(settings);
	}
}

package com.eltarex.miniftpserver;

import android.content.DialogInterface;

/**
*	Saves the chosen access mode and restarts the service with it.
*/
final class AccessModeListener implements DialogInterface.OnClickListener
{
	private TabGridView grid;

	AccessModeListener(TabGridView grid)
	{
		this.grid = grid;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		ConfigStore settings = new ConfigStore(grid);
		settings.putInt("ACCESS_MODE", grid.accessModeGroup.getCheckedRadioButtonId());
		FtpService.restart(settings);
	}
}

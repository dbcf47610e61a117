package com.eltarex.miniftpserver;

import android.content.DialogInterface;

/**
*	Saves the chosen wake mode and restarts the service with it.
*/
final class WakeModeListener implements DialogInterface.OnClickListener
{
	private TabGridView grid;

	WakeModeListener(TabGridView grid)
	{
		this.grid = grid;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		ConfigStore settings = new ConfigStore(grid);
		settings.putInt("WAKE_MODE", grid.wakeModeGroup.getCheckedRadioButtonId());
		FtpService.restart(settings);
	}
}

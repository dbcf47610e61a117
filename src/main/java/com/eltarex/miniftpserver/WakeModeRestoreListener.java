package com.eltarex.miniftpserver;

import android.content.DialogInterface;

/**
*	Puts the wake mode buttons back to the stored value.
*/
final class WakeModeRestoreListener implements DialogInterface.OnClickListener
{
	private TabGridView grid;

	WakeModeRestoreListener(TabGridView grid)
	{
		this.grid = grid;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		grid.wakeModeGroup.check(new ConfigStore(grid).getInt("WAKE_MODE"));
	}
}

package com.eltarex.miniftpserver;

import android.content.DialogInterface;

/**
*	Puts the access mode buttons back to the stored value.
*/
final class AccessModeRestoreListener implements DialogInterface.OnClickListener
{
	private TabGridView grid;

	AccessModeRestoreListener(TabGridView grid)
	{
		this.grid = grid;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		grid.accessModeGroup.check(new ConfigStore(grid).getInt("ACCESS_MODE"));
	}
}

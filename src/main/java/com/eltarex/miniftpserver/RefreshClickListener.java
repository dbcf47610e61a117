package com.eltarex.miniftpserver;

import android.content.DialogInterface;

/**
*	Puts the virtual mount checks back to the stored values.
*/
final class RefreshClickListener implements DialogInterface.OnClickListener
{
	private TabGridView grid;

	RefreshClickListener(TabGridView grid)
	{
		this.grid = grid;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		grid.loadVirtualMountState();
	}
}

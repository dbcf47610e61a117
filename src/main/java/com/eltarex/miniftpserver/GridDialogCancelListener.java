package com.eltarex.miniftpserver;

import android.content.DialogInterface;

final class GridDialogCancelListener implements DialogInterface.OnClickListener {

	private TabGridView grid;
	GridDialogCancelListener(TabGridView grid) {
		this.grid = grid;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Reloads the permission checks whichever button was pressed.
		grid.loadPermissionState();
	}
	
}

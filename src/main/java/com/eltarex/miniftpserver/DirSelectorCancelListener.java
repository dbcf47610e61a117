/*
 * Cancel button handler for the directory selector dialog; its onClick takes no action beyond the
 * dialog's default button handling.
 */
package com.eltarex.miniftpserver;

import android.content.DialogInterface;

final class DirSelectorCancelListener implements DialogInterface.OnClickListener {

	private MainDirSelector selector;
	DirSelectorCancelListener(MainDirSelector selector) {
		this.selector = selector;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
	
}

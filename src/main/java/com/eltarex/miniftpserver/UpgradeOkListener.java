/*
 * Starts a view intent for the download address, which is the third line of the version file that
 * UpgradeChecker stored in TabMain.versionInfo, trimmed of stray whitespace. It relies on that
 * check having succeeded first.
 */
package com.eltarex.miniftpserver;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
*	Opens the download address of the new version.
*/
final class UpgradeOkListener implements DialogInterface.OnClickListener
{
	private TabMain tabMain;

	UpgradeOkListener(TabMain tabMain)
	{
		this.tabMain = tabMain;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		tabMain.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tabMain.versionInfo[2].trim())));
	}
}

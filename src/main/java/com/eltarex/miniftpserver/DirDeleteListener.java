/*
 * Deletes the entry last chosen in the selector, recursively, under the current path. Success is
 * judged by whether the file still exists afterwards, and a toast names the entry either way.
 */
package com.eltarex.miniftpserver;

import android.content.DialogInterface;
import android.util.Log;

import java.io.File;

final class DirDeleteListener implements DialogInterface.OnClickListener {

	private MainDirSelector selector;
	DirDeleteListener(MainDirSelector selector) {
		this.selector = selector;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		File old = new File(selector.currentPath + "/" + selector.selectedName);
		try {
			// 递归删除
			MainDirSelector.deleteRecursively(selector, old);
			// Judging by existence means a partly deleted tree counts as a failure and the listing
			// is not reloaded.
			if (!old.exists()) {
				selector.loadDirectory(selector.currentPath); // 删除成功刷新列表
				MainDirSelector.showFormattedToast(selector, R.string.dialog_delete_success, selector.selectedName);
			} else
				MainDirSelector.showFormattedToast(selector, R.string.dialog_delete_failed, selector.selectedName);
		} catch (Exception e) {
			Log.e("MINIFTPSERVER", e.getMessage() + " " + e.getCause());
		}
	}
}

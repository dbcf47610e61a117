/*
 * Dialog button handler that creates a folder inside the selector's current path, named by the
 * selector's text field. It shows a toast with the outcome and reloads the listing only on
 * success.
 */
package com.eltarex.miniftpserver;

import android.content.DialogInterface;

import java.io.File;

/**
 * 新建文件夹对话框按钮
 */
final class DirCreateFolderListener implements DialogInterface.OnClickListener {

	private MainDirSelector selector;
	DirCreateFolderListener(MainDirSelector selector) {
		this.selector = selector;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 在当前目录下新建
		File newFolder = new File(selector.currentPath + "/" +
				selector.folderNameEdit.getText().toString());
		// 检查文件夹是否已经存在
		if (newFolder.isDirectory() && newFolder.exists()) {
			MainDirSelector.showToast(selector, R.string.toast_folder_create_failed);
		} else {
			try {
				// mkdir reports most failures by returning false rather than throwing, and that
				// gets the same failure toast as a caught exception.
				if (newFolder.mkdir()) {
					// 创建新文件夹成功,刷新列表
					MainDirSelector.showToast(selector, R.string.toast_folder_create_success);
					selector.loadDirectory(selector.currentPath);
				} else {
					MainDirSelector.showToast(selector, R.string.toast_folder_create_failed);
				}
			} catch (Exception e) {
				// 捕获操作可能出现的所有异常
				MainDirSelector.showToast(selector, R.string.toast_folder_create_failed);
			}
		}
	}
}

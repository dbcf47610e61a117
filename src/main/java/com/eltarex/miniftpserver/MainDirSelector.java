/*
 * Lets the user browse folders, starting at the stored MAIN_DIR, and save one as the FTP server's
 * main directory. loadDirectory sets currentPath and rebuilds the list, and entering a row, the Up
 * button and the folder dialogs all come back through it. The dialog and long-click listeners are
 * given only this activity, so the state they share with it sits in package-visible fields.
 * Pressing OK stores currentPath, restarts FtpService with the settings and finishes the activity.
 */
package com.eltarex.miniftpserver;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks the main directory: lists the folders of the current path by name, enters one, goes up,
 * creates or deletes a folder, and saves the current path as MAIN_DIR.
 */
public class MainDirSelector extends Activity implements View.OnClickListener {

	String currentPath;
	/**
	 * Shown as the context menu header and in the delete dialog title, so it must name the
	 * long-pressed folder before the menu opens.
	 */
	String selectedName;
	/**
	 * Replaced by each new-folder dialog; its text is the name the dialog's OK button works with.
	 */
	EditText folderNameEdit;
	private ListView listView;
	private ConfigStore settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_dir_selector);
		settings = new ConfigStore(this);
		listView = (ListView) findViewById(R.id.listViewDir);
		listView.setOnItemClickListener(new DirItemClickListener(this));
		listView.setOnItemLongClickListener(new DirLongClickListener(this));
		registerForContextMenu(listView);
		findViewById(R.id.btnUp).setOnClickListener(this);
		findViewById(R.id.btnNewFolder).setOnClickListener(this);
		findViewById(R.id.btnOk).setOnClickListener(this);
		loadDirectory(settings.getString("MAIN_DIR"));
	}

	/** 列出目录下的文件夹 */
	final void loadDirectory(String path) {
		currentPath = path;
		((TextView) findViewById(R.id.textViewPath)).setText(path);
		List<String> names = new ArrayList<String>();
		// listFiles gives null for a missing or unreadable path, which leaves the list empty
		// instead of failing.
		File[] dirs = new File(path).listFiles(new DirectoryFilter(this));
		if (dirs != null)
			for (File dir : dirs)
				names.add(dir.getName());
		Collections.sort(names, new NameComparator(this));
		// Resource id 0 is never inflated because getView builds every row itself.
		listView.setAdapter(new ArrayAdapter<String>(this, 0, names) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// the name is the row's second child, as the click listeners read it
				LinearLayout row = new LinearLayout(getContext());
				row.setPadding(10, 10, 10, 10);
				ImageView icon = new ImageView(getContext());
				icon.setImageResource(R.drawable.folder);
				row.addView(icon);
				TextView name = new TextView(getContext());
				name.setText(getItem(position));
				name.setTextColor(Color.BLACK);
				name.setPadding(10, 0, 0, 0);
				row.addView(name);
				return row;
			}
		});
	}

	final void enterDirectory(String name) {
		loadDirectory(new File(currentPath, name).getPath());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnUp) {
			// getParent is null at the filesystem root, so Up does nothing there; from /sdcard/a
			// it loads /sdcard.
			String parent = new File(currentPath).getParent();
			if (parent != null)
				loadDirectory(parent);
		} else if (id == R.id.btnNewFolder) {
			folderNameEdit = new EditText(this);
			new AlertDialog.Builder(this)
				.setTitle(R.string.new_folder)
				.setView(folderNameEdit)
				.setPositiveButton(R.string.ok, new DirCreateFolderListener(this))
				.setNegativeButton(R.string.cancel, new DirSelectorCancelListener(this))
				.show();
		} else {
			// Any button other than Up and New Folder acts as OK: the path is stored, the service
			// restarts to serve it, a toast confirms and the picker closes.
			settings.putString("MAIN_DIR", currentPath);
			FtpService.restart(settings);
			showFormattedToast(this, R.string.main_dir_saved, currentPath);
			finish();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(selectedName);
		menu.add(0, 1, 0, R.string.contextmenu_delete);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The menu holds one entry, so any selection opens the delete confirmation, and only its
		// positive button goes on to delete.
		new AlertDialog.Builder(this)
			.setTitle(String.format(getString(R.string.dialog_delete_title), selectedName))
			.setPositiveButton(R.string.ok, new DirDeleteListener(this))
			.setNegativeButton(R.string.cancel, new DirSelectorCancelListener(this))
			.show();
		return true;
	}

	static void showToast(MainDirSelector selector, int resId) {
		Toast.makeText(selector, resId, Toast.LENGTH_SHORT).show();
	}

	static void showFormattedToast(MainDirSelector selector, int resId, String value) {
		// The resource is a format pattern with one slot, filled here with value, such as the
		// saved path.
		Toast.makeText(selector, String.format(selector.getString(resId), value), Toast.LENGTH_SHORT).show();
	}

	/** 递归删除文件夹及其内容 */
	static void deleteRecursively(MainDirSelector selector, File file) {
		// Children go first because File.delete fails on a non-empty folder; listFiles is null for
		// a plain file, which ends the recursion. selector is not read, so callers may pass null.
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteRecursively(selector, child);
		file.delete();
	}
}

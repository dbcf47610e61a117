/*
 * Activity that edits the blocked-address list. It loads IP_LIMIT into ips, which backs the list
 * adapter. Adding, editing through the input dialog and deleting through the context menu all end
 * in save, which writes the comma-joined list, refreshes the view and restarts the service so the
 * server picks up the new list. selectedPosition is -1 for an add; otherwise it names the row that
 * the menu and edit act on.
 */
package com.eltarex.miniftpserver;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The IP limit list: addresses that the server refuses. Stored comma-joined as IP_LIMIT.
 */
public class IpLimit extends Activity implements View.OnClickListener {

	/**
	 * onClick sets -1 before an add; the context menu reads this as a row index, so it must hold a
	 * valid position by then.
	 */
	int selectedPosition = -1;
	EditText inputField;
	private ArrayList<String> ips = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private ConfigStore settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ip_limit);
		settings = new ConfigStore(this);
		// The entries are copied into an ArrayList because parseIps can return a fixed-size
		// Arrays.asList view, which rejects add and remove.
		ips.addAll(parseIps(settings.getString("IP_LIMIT")));
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ips);
		ListView listView = (ListView) findViewById(R.id.listViewIp);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new IpLimitItemLongClickListener(this));
		registerForContextMenu(listView);
		findViewById(R.id.btnAdd).setOnClickListener(this);
	}

	/** 添加按钮 */
	@Override
	public void onClick(View v) {
		selectedPosition = -1;
		// The add dialog opens with an empty field.
		showInput("");
	}

	private void showInput(String ip) {
		inputField = new EditText(this);
		inputField.setText(ip);
		new AlertDialog.Builder(this)
			.setTitle(R.string.ip_input)
			.setView(inputField)
			.setPositiveButton(R.string.ok, new IpLimitAddListener(this))
			.setNegativeButton(R.string.cancel, new IpLimitDismissListener(this))
			.show();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// get throws if selectedPosition is not a valid row, as it is after an add.
		menu.setHeaderTitle(ips.get(selectedPosition));
		menu.add(0, 1, 0, R.string.modify);
		menu.add(0, 2, 0, R.string.contextmenu_delete);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Item 1 reopens the input with the row's text for editing; any other item deletes the row
		// and saves at once.
		if (item.getItemId() == 1) {
			showInput(ips.get(selectedPosition));
		} else {
			ips.remove(selectedPosition);
			save();
		}
		return true;
	}

	/** The stored comma-joined list; empty when none is stored. */
	static List<String> parseIps(String stored) {
		return (stored == null || stored.equals("NA") || stored.length() == 0)
				? new ArrayList<String>() : Arrays.asList(stored.split(","));
	}

	/** 四段 0-255 的数字；无效时提示 */
	static boolean isValidIp(IpLimit ipLimit, String ip) {
		String[] parts = ip.split("\\.", -1);
		boolean valid = parts.length == 4;
		for (int i = 0; valid && i < parts.length; i++)
			valid = parts[i].matches("\\d{1,3}") && Integer.parseInt(parts[i]) <= 255;
		if (!valid)
			Toast.makeText(ipLimit, R.string.ip_invalid, Toast.LENGTH_SHORT).show();
		return valid;
	}

	static void addIp(IpLimit ipLimit, String ip) {
		ipLimit.ips.add(ip);
		ipLimit.save();
	}

	static void updateIp(IpLimit ipLimit, int position, String ip) {
		ipLimit.ips.set(position, ip);
		ipLimit.save();
	}

	/** 保存列表并以新配置重启服务 */
	private void save() {
		// Every change restarts the whole service, which closes all connected clients.
		settings.putString("IP_LIMIT", TextUtils.join(",", ips));
		adapter.notifyDataSetChanged();
		FtpService.restart(settings);
	}
}

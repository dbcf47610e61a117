/*
 * Activity that lists FTP users of one kind, chosen by the USER_TYPE extra: 0 connected, 1
 * disconnected, 2 all. onCreate sets the title, wires the list and its context menu, and binds to
 * FtpService, and onResume reloads the rows each time the screen returns. A long press stores the
 * row's name in selectedUser, and the context menu then edits, disconnects or deletes that user.
 * Edits and deletes are refused while the user holds connections.
 */
package com.eltarex.miniftpserver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class User extends Activity {
	
	/** 同服务实现绑定 */
	boolean bound;
	ServiceBinder binder;
	ServiceCallback listener;
	
	private ListView listView = null;
	private ItemListAdapter adapter = null;
	String selectedUser = null;
	private int userType = -1;
		
	Handler handler = new UserHandler(this);

	/** Service 绑定监听器 */
	private ServiceConnection serviceConnection = new UserServiceConnection(this);
	
	
	/**
	 * Uses a fresh database instance that is opened, queried by userType and closed before the
	 * rows reach the adapter; for any type outside 0 to 2 the adapter receives null.
	 */
	final void refreshList() {
		UserDatabase db = new UserDatabase(this);
		db.open();
		List items = null;
		switch (userType) {
		case 0: // 已连接
			items = db.listConnected();
			break;
		case 1: // 未连接
			items = db.listDisconnected();
			break;
		case 2: // 所有用户
			items = db.listAll();
			break;
		default:
			break;
		}
		db.close();
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
	}

	private void showMessage(int resId) {
		String msg = getResources().getString(resId);
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	private void showFormattedMessage(int resId, String value) {
		String msg = getResources().getString(resId);
		Toast.makeText(this, String.format(msg, value), Toast.LENGTH_SHORT).show();
	}

	/** 标记已同服务绑定 */
	static void setBound(User user) {
		user.bound = true;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean hasConnection = false;
		UserDatabase db = new UserDatabase(this);
		db.open();
		UserInfo ui = db.findUser(selectedUser);
		// A user counts as connected when the stored conns value is above zero, and this flag
		// gates all three menu actions.
		if (ui.getConnections() > 0)
			hasConnection = true;
		// 修改/断开/删除
		switch (item.getItemId()) {
		case 1: // 修改
			if (selectedUser != null) {
				if (!hasConnection) {
					Intent i = new Intent(this, UserAdd.class);
					// Action type 2 opens UserAdd in modify mode, which preloads this user's
					// record by name.
					i.putExtra("USER_ACTION_TYPE", 2);
					// 将用户名传递给 UserAdd
					i.putExtra("USER_NAME", selectedUser);
					startActivity(i);
				} else {
					showMessage(R.string.need_disconnect);
				}
			}
			break;
		case 2: // 断开连接
			if (hasConnection) {
				// Disconnecting is requested from the service by a broadcast carrying CMD 1 and
				// the user name, and the list is not refreshed here.
				Intent i = new Intent("cmd.eltarex.ftpserver.ftpservice.cmd");
				i.putExtra("CMD", 1);
				i.putExtra("DISCONNECT_NAME", selectedUser);
				sendBroadcast(i);
			} else {
				showMessage(R.string.disconnect_failed);
			}
			break;
		case 3: // 删除
			if (selectedUser != null) {
				if (!hasConnection) {
					if (db.deleteUser(selectedUser)) {
						showFormattedMessage(R.string.user_delete_success, selectedUser);
						refreshList();
					} else {
						showFormattedMessage(R.string.user_delete_failed, selectedUser);
					}
				} else {
					showMessage(R.string.need_disconnect);
				}
			}
			break;
		default:
			break;
		}
		db.close();
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user);
		Intent i = getIntent();
		// A missing extra gives -1, which matches no case, so the title keeps its layout default
		// and refreshList loads no rows.
		userType = i.getIntExtra("USER_TYPE", -1);
		findViewById(R.id.background).setBackgroundDrawable(
			getResources().getDrawable(R.drawable.layout_bg));
		int title = -1, image = -1;
		switch (userType) {
		case 0:
			image = R.drawable.user_on;
			title = R.string.user_on;
			break;
		case 1:
			image = R.drawable.user_off;
			title = R.string.user_off;
			break;
		case 2:
			image = R.drawable.user_normal;
			title = R.string.user_all;
			break;
		}
		if (image != -1)
			((ImageView) findViewById(R.id.imageViewTitleImg)).setImageResource(image);
		if (title != -1)
			((TextView) findViewById(R.id.textViewTitleText)).setText(title);
		
		// 初始化列表
		adapter = new ItemListAdapter(this);
		listView = (ListView) findViewById(R.id.listViewUser);
		listView.setEmptyView(findViewById(R.id.textViewNoData));
		listView.setItemsCanFocus(false);
		listView.setOnItemLongClickListener(new UserLongClickListener(this));
		// Because UserLongClickListener returns false, a long press first records selectedUser and
		// then opens this context menu.
		registerForContextMenu(listView);
		listView.setAdapter(adapter);
		// 同服务绑定
		getApplicationContext().bindService(
			new Intent(this, FtpService.class),
			serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(R.string.contextmenu_title);
		// Names containing a dot get only the disconnect entry, while other names also get modify
		// and delete; ids 1, 2 and 3 are the ones onContextItemSelected switches on.
		if (!selectedUser.contains(".")) {
			menu.add(0, 1, 0, R.string.modify);
			menu.add(0, 2, 0, R.string.disconnect);
			menu.add(0, 3, 0, R.string.contextmenu_delete);
		} else {
			menu.add(0, 2, 0, R.string.disconnect);
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	protected void onDestroy() {
		unregisterForContextMenu(listView);
		// bound is set through setBound; until then no listener is removed, and unbinding goes
		// through the same application context that bound.
		if (bound) {
			binder.removeListener(listener);
			getApplicationContext().unbindService(serviceConnection);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// Reloading on every resume picks up users added or changed in UserAdd when the screen
		// comes back.
		refreshList();
		super.onResume();
	}
	
}

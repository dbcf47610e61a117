/*
 * Tests the User tab, which opens an online list, an offline list, an all-users list and an add
 * form as cells of the page that tab 1 opens. The tests seed and read rows through their own
 * UserDatabase handle, opened and closed around each use. They drive the screens by clicks and by
 * the long-press context menu. They check what the lists show and that modify and delete are
 * refused while a user has connections.
 */
package com.eltarex.miniftpserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The User tab: its lists, the add and modify form, and the long-press actions. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {
	private AppHost host;
	private UserDatabase db;

	@Before
	public void launch() throws Exception {
		host = new AppHost();
		host.launch();
		// This handle is separate from the screens' own one. It is used to seed and read rows
		// directly, and each use opens and then closes it.
		db = new UserDatabase(host.app);
		((android.view.ViewGroup) host.main.get().findViewById(android.R.id.tabs)).getChildAt(1).performClick();
		host.pump();
	}

	@After
	public void stop() {
		host.close();
	}

	private void fill(UserAdd form, String name, String pass) {
		((EditText) form.findViewById(R.id.editTextUser)).setText(name);
		((EditText) form.findViewById(R.id.editTextPass)).setText(pass);
	}

	private UserInfo find(String name) {
		db.open();
		UserInfo info = db.findUser(name);
		db.close();
		return info;
	}

	/** Long-presses the first row of a user list and picks a context menu item. */
	private void longPress(User list, int item) {
		ListView listView = (ListView) list.findViewById(R.id.listViewUser);
		// Builds the first row's view so the long-click listener gets a real row and position 0
		// before the menu item is picked.
		View row = listView.getAdapter().getView(0, null, listView);
		listView.getOnItemLongClickListener().onItemLongClick(listView, row, 0, 0);
		// In these tests item 1 modifies, item 2 disconnects and item 3 deletes the pressed user.
		list.onContextItemSelected(new RoboMenuItem(item));
	}

	@Test
	public void addsAUserAndRefusesEmptyFields() throws Exception {
		// Cell 3 of the User page opens the add form, cell 0 the online list, cell 1 the offline
		// list and cell 2 all users.
		UserAdd form = (UserAdd) host.openCell(host.pages.get(1), 3);
		fill(form, "", "pw");
		form.findViewById(R.id.btnOk).performClick();
		assertEquals(form.getString(R.string.failed_name_null), ShadowToast.getTextOfLatestToast());
		fill(form, "bob", "");
		form.findViewById(R.id.btnOk).performClick();
		assertEquals(form.getString(R.string.failed_pass_null), ShadowToast.getTextOfLatestToast());
		EditText name = (EditText) form.findViewById(R.id.editTextUser);
		// The name field's filter drops '-' and 'é' whether they are appended or inserted, so the
		// text stays "bob".
		name.append("-");
		assertEquals("bob", name.getText().toString());
		name.getText().insert(1, "-é");
		assertEquals("bob", name.getText().toString());
		// One click on the upload check is expected to leave the second permission false in the
		// stored string below.
		form.uploadCheck.performClick();
		fill(form, "bob", "pw");
		form.findViewById(R.id.btnOk).performClick();
		assertTrue(form.isFinishing());
		assertEquals("pw", find("bob").getPassword());
		assertEquals("true,false,true,true,true,true,true", find("bob").getPermissions());
		User offline = (User) host.openCell(host.pages.get(1), 1);
		// Each row holds a column of name and connection count at index 0 and the status bullet at
		// index 1.
		LinearLayout row = (LinearLayout) ((ListView) offline.findViewById(R.id.listViewUser)).getAdapter().getView(0, null, null);
		LinearLayout texts = (LinearLayout) row.getChildAt(0);
		assertEquals("bob", ((TextView) texts.getChildAt(0)).getText().toString());
		assertEquals("连接数：0", ((TextView) texts.getChildAt(1)).getText().toString());
		ImageView bullet = (ImageView) ((LinearLayout) row.getChildAt(1)).getChildAt(0);
		// With 0 connections the bullet uses the off drawable, and the online list on the next
		// line stays empty.
		assertEquals(R.drawable.off, shadowOf(bullet.getBackground()).getCreatedFromResId());
		assertEquals(0, ((ListView) ((User) host.openCell(host.pages.get(1), 0)).findViewById(R.id.listViewUser)).getAdapter().getCount());
	}

	@Test
	public void modifiesAndDeletesOnlyWhileDisconnected() throws Exception {
		db.open();
		db.addUser("bob", "pw", UserDatabase.defaultPermissions());
		// One open connection puts bob in the online list and makes modify and delete refuse with
		// need_disconnect.
		db.incrementConns("bob");
		db.close();
		User online = (User) host.openCell(host.pages.get(1), 0);
		longPress(online, 1);
		assertEquals(online.getString(R.string.need_disconnect), ShadowToast.getTextOfLatestToast());
		longPress(online, 3);
		assertEquals(online.getString(R.string.need_disconnect), ShadowToast.getTextOfLatestToast());
		longPress(online, 2);
		// Disconnect is the one action allowed while connected. It broadcasts the user's name
		// under DISCONNECT_NAME.
		Intent sent = shadowOf(host.app).getBroadcastIntents().get(0);
		assertEquals("bob", sent.getStringExtra("DISCONNECT_NAME"));
		db.open();
		db.decrementConns("bob");
		db.close();
		User all = (User) host.openCell(host.pages.get(1), 2);
		longPress(all, 1);
		host.pump();
		// The modify form opens pre-filled with the stored password. Saving it under a new name
		// replaces the old row, so bob is gone afterwards.
		UserAdd form = (UserAdd) host.pages.get(host.pages.size() - 1);
		assertEquals("pw", ((EditText) form.findViewById(R.id.editTextPass)).getText().toString());
		fill(form, "ann", "secret");
		form.findViewById(R.id.btnOk).performClick();
		assertNull(find("bob"));
		assertEquals("secret", find("ann").getPassword());
		// The list is refreshed so that row 0 is ann before the delete picks it.
		all.refreshList();
		longPress(all, 3);
		assertNull(find("ann"));
		// Deleting a user leaves the list screen open.
		assertFalse(all.isFinishing());
	}
}

/*
 * Drives the Configuration tab of the launched app under Robolectric and checks both the stored
 * settings and the live FTP server. Each test gets a fresh AppHost, switches to the tab and keeps
 * its TabGridView page. Cells open through openCell, and dialogs are answered through the latest
 * AlertDialog. Each action that saves a setting is followed by pump, which hands the service
 * restart on before any socket or FTP check.
 */
package com.eltarex.miniftpserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;
import java.net.ConnectException;
import java.net.Socket;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/** The Configuration tab: each entry saves and the running server follows it. */
@RunWith(RobolectricTestRunner.class)
public class ConfigScreensTest {
	private AppHost host;
	private TabGridView grid;

	@Before
	public void launch() throws Exception {
		host = new AppHost();
		host.launch();
		((ViewGroup) host.main.get().findViewById(android.R.id.tabs)).getChildAt(2).performClick();
		host.pump();
		// Clicking tab 2 opened the grid page, which sits second in pages, behind the page opened
		// at launch.
		grid = (TabGridView) host.pages.get(1);
	}

	@After
	public void stop() {
		// Destroys the service so the port is free again for the next test.
		host.close();
	}

	/** Presses a button of the dialog in front. */
	private void button(int which) throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		// Delivers any service restart the button caused; the dialog in front must belong to the
		// cell just clicked.
		host.pump();
	}

	/** Clicks a cell that opens a dialog and presses one of its buttons. */
	private void press(int position, int which) throws Exception {
		host.openCell(grid, position);
		button(which);
	}

	/** Logs in anonymously to the running server and returns its working directory, or null. */
	private String anonymousPwd() throws Exception {
		FTPClient ftp = new FTPClient();
		ftp.connect("127.0.0.1", 10086);
		// A refused login gives null, which marks anonymous access as off.
		String pwd = ftp.login("anonymous", "guest") ? ftp.printWorkingDirectory() : null;
		ftp.disconnect();
		return pwd;
	}

	private static boolean answers(int port) throws Exception {
		try {
			new Socket("127.0.0.1", port).close();
			return true;
		} catch (ConnectException e) {
			return false;
		}
	}

	@Test
	public void connectionSettingsSaveAndTheNewPortAnswers() throws Exception {
		// Seven cells, by position: 0 connection, 1 main directory, 2 access mode, 3 IP limit, 4
		// anonymous permissions, 5 virtual mounts, 6 wake mode.
		assertEquals(7, ((GridView) grid.findViewById(R.id.gridView)).getAdapter().getCount());
		Connect connect = (Connect) host.openCell(grid, 0);
		EditText port = (EditText) connect.findViewById(R.id.editTextPort);
		assertEquals("10086", port.getText().toString());
		port.setText("");
		connect.findViewById(R.id.btnOk).performClick();
		assertEquals(connect.getString(R.string.invalid_number), ShadowToast.getTextOfLatestToast());
		// The empty port was refused with a toast, so the stored 10086 is unchanged.
		assertEquals(10086, host.settings.getInt("PORT"));
		port.setText("10087");
		connect.findViewById(R.id.btnOk).performClick();
		host.pump();
		assertEquals(10087, host.settings.getInt("PORT"));
		// After the restart the new port listens and the old one is closed.
		assertTrue(answers(10087));
		assertFalse(answers(10086));
	}

	@Test
	public void mainDirectoryIsBrowsedChangedAndChosen() throws Exception {
		// nanoTime makes the folder unique, so leftovers from other runs cannot change the counts.
		File base = new File("/sdcard/dirtest" + System.nanoTime());
		new File(base, "b").mkdirs();
		new File(base, "a/inner").mkdirs();
		host.settings.putString("MAIN_DIR", base.getPath());
		MainDirSelector selector = (MainDirSelector) host.openCell(grid, 1);
		ListView list = (ListView) selector.findViewById(R.id.listViewDir);
		// Only the folders a and b show; a/inner belongs one level down.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("a", list.getAdapter().getItem(0));
		// The row view is passed so the click listener can read the name from it.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(base.getPath() + "/a", selector.currentPath);
		selector.findViewById(R.id.btnUp).performClick();
		assertEquals(base.getPath(), selector.currentPath);
		selector.findViewById(R.id.btnNewFolder).performClick();
		selector.folderNameEdit.setText("c");
		button(DialogInterface.BUTTON_POSITIVE);
		assertTrue(new File(base, "c").isDirectory());
		// The positive button created c in currentPath and reloaded the list, so three folders
		// show.
		assertEquals(3, list.getAdapter().getCount());
		// Long-pressing row 0 selects a, and the confirmed delete removes it together with
		// a/inner.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		selector.onContextItemSelected(new RoboMenuItem(1));
		button(DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(base, "a").exists());
		// With a gone, row 0 is b, which OK then saves.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		selector.findViewById(R.id.btnOk).performClick();
		host.pump();
		assertEquals(base.getPath() + "/b", host.settings.getString("MAIN_DIR"));
		assertTrue(selector.isFinishing());
		// Anonymous login now starts in b, so the restarted server took the new main directory.
		assertEquals(base.getPath() + "/b", anonymousPwd());
		MainDirSelector.deleteRecursively(selector, base);
	}

	@Test
	public void ipLimitAddsEditsDeletesAndRefusesInvalidAddresses() throws Exception {
		IpLimit limit = (IpLimit) host.openCell(grid, 3);
		limit.findViewById(R.id.btnAdd).performClick();
		limit.inputField.setText("300.1.1.1");
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals(limit.getString(R.string.ip_invalid), ShadowToast.getTextOfLatestToast());
		// 300 is no valid octet, so nothing is stored and IP_LIMIT keeps its initial NA.
		assertEquals("NA", host.settings.getString("IP_LIMIT"));
		limit.findViewById(R.id.btnAdd).performClick();
		limit.inputField.setText("10.0.0.9");
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals("10.0.0.9", host.settings.getString("IP_LIMIT"));
		ListView list = (ListView) limit.findViewById(R.id.listViewIp);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		limit.onContextItemSelected(new RoboMenuItem(1));
		limit.inputField.setText("127.0.0.1");
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals("127.0.0.1", host.settings.getString("IP_LIMIT"));
		Socket refused = new Socket("127.0.0.1", 10086);
		// A listed address is refused: the stream ends at once, before any greeting.
		assertEquals(-1, refused.getInputStream().read());
		limit.onContextItemSelected(new RoboMenuItem(2));
		// Menu item 2 deletes the entry, leaving an empty list.
		assertEquals("", host.settings.getString("IP_LIMIT"));
	}

	@Test
	public void dialogsSaveOnOkAndRestoreOnCancel() throws Exception {
		grid.accessModeGroup.check(1);
		press(2, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, grid.accessModeGroup.getCheckedRadioButtonId());
		grid.accessModeGroup.check(1);
		press(2, DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, host.settings.getInt("ACCESS_MODE"));
		// Mode 1 checks logins against the user database, so the anonymous login fails.
		assertEquals(null, anonymousPwd());
		grid.wakeModeGroup.check(1);
		press(6, DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, host.settings.getInt("WAKE_MODE"));
		// Wake mode 1 makes the restarted service hold a wake lock.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		host.openCell(grid, 4);
		grid.uploadCheck.performClick();
		button(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(grid.uploadCheck.isChecked());
		grid.uploadCheck.performClick();
		press(4, DialogInterface.BUTTON_POSITIVE);
		// Only upload, at index 1, was turned off; the other six flags stay true.
		assertEquals("true,false,true,true,true,true,true", host.settings.getString("ANONYMITY_PERMISSIONS"));
		host.openCell(grid, 5);
		grid.procCheck.performClick();
		button(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(grid.procCheck.isChecked());
		grid.procCheck.performClick();
		press(5, DialogInterface.BUTTON_POSITIVE);
		assertFalse(host.settings.getBoolean("VMOUNT_PROC"));
		// Only the proc box changed; the apps box kept its stored true.
		assertTrue(host.settings.getBoolean("VMOUNT_APPS"));
	}
}

/*
 * Drives the main tab activity through Robolectric against a local HTTP update server, and checks
 * the first start, the upgrade check and the options menu. Each test builds a fresh host and
 * server in setUp, points the app's UPDATE_SERVER setting at the server's port, and launches the
 * activity. The upgrade check runs on main.workerThread, so checked joins that thread and pumps
 * the host before it looks up a dialog.
 */
package com.eltarex.miniftpserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.eltarex.updateserver.UpdateServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start and the menu, against the update server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TabMainTest {
	private AppHost host;
	private UpdateServer updates;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, which getPort reads back on the next lines.
		// The version file holds version code 23 and name 2.3, so the app sees no newer version
		// until a test raises it to 24.
		updates = new UpdateServer(0, "23\n2.3\nhttp://localhost/new.apk\n");
		host = new AppHost();
		// Set before any launch, because the upgrade check at start already reads this address.
		host.settings.putString("UPDATE_SERVER", "http://localhost:" + updates.getPort());
	}

	@After
	public void tearDown() {
		host.close();
		updates.stop();
	}

	/** Waits for the upgrade check and returns the dialog that the app shows then. */
	private AlertDialog checked(TabMain main, int dialogId) throws Exception {
		// Waits at most 10 seconds for the background check, then pumps so the dialog it posts
		// gets shown.
		main.workerThread.join(10000);
		host.pump();
		AlertDialog dialog = (AlertDialog) shadowOf(main).getDialogById(dialogId);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void startStoresDefaultsShowsTabsAndStartsTheServer() throws Exception {
		// Changed before launch because the silent check starts with the activity.
		updates.setVersionFile("24\n2.4\nhttp://localhost/new.apk\nfaster");
		TabMain main = host.launch();
		assertEquals("/sdcard", host.settings.getString("MAIN_DIR"));
		assertEquals(41100, host.settings.getInt("DATA_PORT_END"));
		assertEquals(UserDatabase.defaultPermissions(), host.settings.getString("ANONYMITY_PERMISSIONS"));
		assertEquals("WIFI已连接，FTP地址：127.0.0.1", ShadowToast.getTextOfLatestToast());
		ViewGroup tabs = (ViewGroup) main.findViewById(android.R.id.tabs);
		assertEquals(3, tabs.getChildCount());
		assertTrue(host.pages.get(0) instanceof TabInfo);
		// The first tab's page starts as soon as the tab is added, so the page opened by the third
		// tab lands at index 1 of host.pages.
		tabs.getChildAt(2).performClick();
		host.pump();
		assertTrue(host.pages.get(1) instanceof TabGridView);
		Socket socket = new Socket("127.0.0.1", 10086);
		// A 220 greeting line on port 10086 shows that the FTP server started with the activity.
		assertTrue(new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine().startsWith("220"));
		socket.close();
		// the silent check at the start offers the newer version
		assertTrue(shadowOf(checked(main, 3)).getMessage().toString().contains("2.4"));
	}

	@Test
	public void upgradeCheckTellsNewerLatestOrFailed() throws Exception {
		TabMain main = host.launch();
		main.workerThread.join(10000);
		host.pump();
		// With version 23 on the server, the silent start check raises no dialog 4. Only the check
		// from menu item 2 reports that the version is current.
		assertEquals(null, shadowOf(main).getDialogById(4));
		shadowOf(main).clickMenuItem(2);
		// The progress dialog stays up while the worker thread runs the check.
		assertTrue(main.progressDialog.isShowing());
		checked(main, 4);
		updates.setVersionFile("24\n2.4\nhttp://localhost/new.apk\nfaster");
		shadowOf(main).clickMenuItem(2);
		AlertDialog newer = checked(main, 3);
		assertTrue(shadowOf(newer).getMessage().toString().contains("faster"));
		newer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.pump();
		assertEquals("http://localhost/new.apk", host.viewed.get(0).getDataString());
		// With the server stopped the check can't connect, so the failure dialog 6 is expected.
		updates.stop();
		shadowOf(main).clickMenuItem(2);
		checked(main, 6);
	}

	@Test
	public void menuSendsFeedbackOpensHelpAboutShareAndExits() throws Exception {
		TabMain main = host.launch();
		main.feedbackInput.setText("很好用");
		shadowOf(main).clickMenuItem(3);
		((AlertDialog) shadowOf(main).getDialogById(7)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.pump();
		assertEquals(main.getString(R.string.feedback_thanks), ShadowToast.getTextOfLatestToast());
		// Feedback is posted off the main thread, so this polls up to 100 times 50 ms, about 5
		// seconds, until the server records it.
		for (int i = 0; i < 100 && updates.feedback.isEmpty(); i++)
			Thread.sleep(50);
		assertEquals("很好用", updates.feedback.get(0));
		shadowOf(main).clickMenuItem(4);
		host.pump();
		assertTrue(host.pages.get(host.pages.size() - 1) instanceof Help);
		shadowOf(main).clickMenuItem(5);
		assertTrue(shadowOf(main).getDialogById(2).isShowing());
		shadowOf(main).clickMenuItem(1);
		host.pump();
		assertEquals(Intent.ACTION_CHOOSER, host.viewed.get(0).getAction());
		// The back key moves the task to the back instead of finishing it. Only menu item 6
		// finishes the activity.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(shadowOf(main).isTaskMovedToBack());
		assertFalse(main.isFinishing());
		shadowOf(main).clickMenuItem(6);
		assertTrue(main.isFinishing());
		// Once the activity is finishing, pump is expected to report false.
		assertFalse(host.pump());
	}
}

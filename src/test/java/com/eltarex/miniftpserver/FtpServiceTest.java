/*
 * Runs a real Apache Commons FTP client against the server that the launched app starts, covering
 * browsing, transfers with resume, disk changes, permissions, connection limits, virtual folders,
 * an unopenable log and shutdown. Before each test a unique folder with a sub folder becomes
 * MAIN_DIR, and anonymous users get the first five permission flags. Tests that need other
 * settings store them and call host.restart so the service rereads them. After each test the
 * service is destroyed and the folder removed.
 */
package com.eltarex.miniftpserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The FTP jobs, with a real FTP client against the server that the app starts. */
@RunWith(RobolectricTestRunner.class)
public class FtpServiceTest {
	private AppHost host;
	private File root;

	@Before
	public void launch() throws Exception {
		// nanoTime keeps each test's root distinct, so a folder left by a failed run cannot affect
		// another.
		root = new File("/sdcard/ftptest" + System.nanoTime());
		new File(root, "sub").mkdirs();
		host = new AppHost();
		host.settings.putString("MAIN_DIR", root.getPath());
		host.settings.putString("ANONYMITY_PERMISSIONS", "true,true,true,true,true,false,false");
		host.launch();
	}

	@After
	public void stop() {
		host.close();
		MainDirSelector.deleteRecursively(null, root);
	}

	private FTPClient login(String user, String password, boolean accepted) throws Exception {
		FTPClient ftp = new FTPClient();
		// Replies are decoded as GB2312 and parsed leniently; passive mode and binary type then
		// hold for every transfer the test makes.
		ftp.setControlEncoding("GB2312");
		ftp.setStrictReplyParsing(false);
		ftp.connect("127.0.0.1", host.settings.getInt("PORT"));
		assertEquals(220, ftp.getReplyCode());
		// accepted states what login must return, so refused logins use the same helper.
		assertEquals(accepted, ftp.login(user, password));
		ftp.enterLocalPassiveMode();
		ftp.setFileType(FTP.BINARY_FILE_TYPE);
		return ftp;
	}

	/** Whether the server has closed the control connection. */
	static boolean closed(FTPClient ftp) {
		try {
			// NOOP throws once the server has dropped the socket, and that is what closed reports.
			ftp.sendNoOp();
			return false;
		} catch (java.io.IOException e) {
			return true;
		}
	}

	private static String text(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	private static ByteArrayInputStream bytes(String text) {
		return new ByteArrayInputStream(text.getBytes());
	}

	@Test
	public void browsesAndDownloadsWithResume() throws Exception {
		byte[] data = new byte[10000];
		// Seed 7 gives the same 10000 bytes on every run.
		new Random(7).nextBytes(data);
		Files.write(new File(root, "sub/data.bin").toPath(), data);
		FTPClient ftp = login("anonymous", "guest", true);
		assertEquals("Windows_NT", ftp.getSystemType());
		// FEAT must advertise SIZE, which getSize relies on below.
		assertTrue(ftp.features() && ftp.getReplyString().contains("SIZE"));
		assertTrue(ftp.sendNoOp());
		// The session starts in MAIN_DIR, and PWD reports its full local path.
		assertEquals(root.getPath(), ftp.printWorkingDirectory());
		assertTrue(ftp.changeWorkingDirectory("sub"));
		assertEquals(root.getPath() + "/sub", ftp.printWorkingDirectory());
		FTPFile[] files = ftp.listFiles();
		assertEquals("data.bin", files[0].getName());
		assertEquals(10000, files[0].getSize());
		assertTrue(ftp.changeWorkingDirectory(".."));
		assertEquals(root.getPath(), ftp.printWorkingDirectory());
		assertFalse(ftp.changeWorkingDirectory("nosuch"));
		// An absolute path under the root is accepted as it stands.
		assertTrue(ftp.changeWorkingDirectory(root.getPath() + "/sub"));
		assertEquals("10000", ftp.getSize("data.bin"));
		ByteArrayOutputStream whole = new ByteArrayOutputStream();
		assertTrue(ftp.retrieveFile("data.bin", whole));
		assertArrayEquals(data, whole.toByteArray());
		// REST 4096 before RETR sends only bytes 4096 to 9999, 5904 in all.
		ftp.setRestartOffset(4096);
		ByteArrayOutputStream rest = new ByteArrayOutputStream();
		assertTrue(ftp.retrieveFile("data.bin", rest));
		assertArrayEquals(Arrays.copyOfRange(data, 4096, 10000), rest.toByteArray());
		ftp.disconnect();
	}

	@Test
	public void uploadsOverwriteAppendAndResume() throws Exception {
		FTPClient ftp = login("anonymous", "guest", true);
		File file = new File(root, "up.txt");
		assertTrue(ftp.storeFile("up.txt", bytes("hello world")));
		// A second STOR truncates the file, so only bye remains of hello world.
		assertTrue(ftp.storeFile("up.txt", bytes("bye")));
		assertEquals("bye", text(file));
		assertTrue(ftp.appendFile("up.txt", bytes(" more")));
		assertEquals("bye more", text(file));
		ftp.setRestartOffset(3);
		// REST 3 then STOR writes from offset 3 without truncating: bye more becomes bye + XYZ +
		// re, which is byeXYZre.
		assertTrue(ftp.storeFile("up.txt", bytes("XYZ")));
		assertEquals("byeXYZre", text(file));
		// a failed upload answers 550 alone, so the next reply is the next command's
		assertFalse(ftp.storeFile("nosuch/up.txt", bytes("x")));
		assertEquals(root.getPath(), ftp.printWorkingDirectory());
		// an upload whose data connection never comes ends with the session
		ftp.setSoTimeout(500);
		try {
			// STOR is sent without the PASV that storeFile would issue, so no data connection can
			// come; the 500 ms read timeout ends the client's wait.
			ftp.sendCommand("STOR", "never.txt");
		} catch (java.net.SocketTimeoutException e) {
			ftp.disconnect();
		}
		// Polls up to 20 times at 100 ms, about 2 s, for the upload thread to end after the
		// disconnect.
		for (int i = 0; i < 20 && runs("com.eltarex.ftp.UploadTask"); i++)
			Thread.sleep(100);
		assertFalse(runs("com.eltarex.ftp.UploadTask"));
	}

	/** Whether a thread still runs a method of the class. */
	private static boolean runs(String className) {
		// Scans every live thread's stack, so the test needs no handle on the server's threads.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().equals(className))
					return true;
		return false;
	}

	@Test
	public void changesTheDiskAndQuits() throws Exception {
		Files.write(new File(root, "gone.txt").toPath(), "x".getBytes());
		FTPClient ftp = login("anonymous", "guest", true);
		assertTrue(ftp.deleteFile("gone.txt"));
		assertFalse(new File(root, "gone.txt").exists());
		assertTrue(ftp.makeDirectory("made"));
		assertTrue(ftp.rename("made", "moved"));
		assertTrue(new File(root, "moved").isDirectory());
		assertTrue(ftp.removeDirectory("moved"));
		assertFalse(new File(root, "moved").exists());
		// 221 is the QUIT reply, after which the server closes the control connection.
		assertEquals(221, ftp.quit());
		assertTrue(closed(ftp));
	}

	@Test
	public void permissionsDecideWhatALoginMayRun() throws Exception {
		// With these flags STOR and MKD are refused with 550, while PWD still works.
		host.settings.putString("ANONYMITY_PERMISSIONS", "true,false,true,true,false,false,false");
		host.restart();
		FTPClient ftp = new FTPClient();
		ftp.setStrictReplyParsing(false);
		ftp.connect("127.0.0.1", 10086);
		// Before login, a known command gets 530 and an unknown one gets 502.
		assertEquals(530, ftp.sendCommand("PWD"));
		assertEquals(502, ftp.sendCommand("XYZZ"));
		assertTrue(ftp.login("anonymous", "guest"));
		// an anonymous login goes by the client's address
		assertTrue(ftp.getReplyString().contains("User 127.0.0.1 logged in"));
		assertEquals(550, ftp.sendCommand("STOR", "up.txt"));
		assertEquals(550, ftp.sendCommand("MKD", "made"));
		assertEquals(257, ftp.sendCommand("PWD"));
		// The refused MKD left the disk unchanged.
		assertFalse(new File(root, "made").exists());
	}

	@Test
	public void refusedTransfersHandTheirDataPortBack() throws Exception {
		// A single passive port, 41000, so a transfer that kept its port would make the next one
		// fail.
		host.settings.putInt("DATA_PORT_BEGIN", 41000);
		host.settings.putInt("DATA_PORT_END", 41000);
		// Download, at index 2, is off here while upload stays on.
		host.settings.putString("ANONYMITY_PERMISSIONS", "true,true,false,true,true,false,false");
		host.restart();
		FTPClient ftp = login("anonymous", "guest", true);
		ftp.setSoTimeout(5000);
		// a PASV that no transfer used gives its port to the next one
		assertEquals(227, ftp.pasv());
		assertEquals(227, ftp.pasv());
		// refused by the permissions
		assertFalse(ftp.retrieveFile("note.txt", new ByteArrayOutputStream()));
		// This STOR works only if the refused RETR gave port 41000 back.
		assertTrue(ftp.storeFile("s1.txt", bytes("one")));
		assertEquals("one", text(new File(root, "s1.txt")));
		ftp.disconnect();
		host.settings.putString("ANONYMITY_PERMISSIONS", "true,true,true,true,true,false,false");
		host.restart();
		ftp = login("anonymous", "guest", true);
		ftp.setSoTimeout(5000);
		// refused for a missing file
		assertFalse(ftp.retrieveFile("missing.txt", new ByteArrayOutputStream()));
		// Again the port must have come back, this time from a RETR refused for a missing file.
		assertTrue(ftp.storeFile("s1.txt", bytes("two")));
		assertEquals("two", text(new File(root, "s1.txt")));
		ftp.disconnect();
	}

	@Test
	public void userModeLogsInDatabaseUsersAndCountsTheirConnections() throws Exception {
		UserDatabase db = new UserDatabase(host.app);
		db.open();
		// bob gets the five-flag permission string, and ACCESS_MODE 1 then checks logins against
		// this database.
		db.addUser("bob", "pw", "true,true,true,true,true,false,false");
		db.close();
		host.settings.putInt("ACCESS_MODE", 1);
		host.restart();
		// Opens the online users page (USER_TYPE 0), which becomes the second entry in pages,
		// after TabInfo.
		host.app.startActivity(new Intent(host.app, User.class).putExtra("USER_TYPE", 0).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		host.pump();
		ListView online = (ListView) host.pages.get(1).findViewById(R.id.listViewUser);
		assertEquals(0, online.getAdapter().getCount());
		// A wrong password and an unknown name are both refused and count no connection.
		login("bob", "wrong", false).disconnect();
		login("nobody", "pw", false).disconnect();
		FTPClient ftp = login("bob", "pw", true);
		// The single entry is the sub folder under MAIN_DIR.
		assertTrue(ftp.listFiles().length == 1);
		// pump lets the service's message reach the User page so that its list reloads.
		host.pump();
		db.open();
		// The database holds bob's count of open connections.
		assertEquals(1, db.findUser("bob").getConnections());
		db.close();
		// the service's message reloads the online list
		assertEquals(1, online.getAdapter().getCount());
		TabInfo info = (TabInfo) host.pages.get(0);
		// TabInfo shows the listening address and logs a line for bob's login.
		assertTrue(info.infoView.getText().toString().contains("127.0.0.1:10086"));
		assertTrue(info.logView.getText().toString().contains("bob  登录成功"));
		// the disconnect broadcast that the User tab sends closes bob's connection
		host.app.sendBroadcast(new Intent("cmd.eltarex.ftpserver.ftpservice.cmd").putExtra("CMD", 1).putExtra("DISCONNECT_NAME", "bob"));
		host.pump();
		assertTrue(closed(ftp));
		// A second pump lets the reload that follows the close through before the list is read.
		host.pump();
		assertEquals(0, online.getAdapter().getCount());
		db.open();
		// Closing the connection brings bob's stored count back to 0.
		assertEquals(0, db.findUser("bob").getConnections());
		db.close();
	}

	@Test
	public void connectionsAreLimitedIdleClientsClosedAndLimitedAddressesRefused() throws Exception {
		// An idle timeout of 2 s and a single connection slot.
		host.settings.putInt("TIMEOUT", 2);
		host.settings.putInt("MAX_CONNECTIONS", 1);
		host.restart();
		FTPClient idle = login("anonymous", "guest", true);
		Socket waiting = new Socket("127.0.0.1", 10086);
		waiting.setSoTimeout(500);
		BufferedReader greeting = new BufferedReader(new InputStreamReader(waiting.getInputStream()));
		try {
			// While the slot is taken, the second client gets no greeting, so readLine must time
			// out after 500 ms.
			greeting.readLine();
			assertTrue(false);
		} catch (java.net.SocketTimeoutException e) {
			assertTrue(true);
		}
		// 3 s passes the 2 s timeout, so the server drops the idle client.
		Thread.sleep(3000);
		assertTrue(closed(idle));
		// the idle client's slot goes to the waiting one
		waiting.setSoTimeout(5000);
		assertTrue(greeting.readLine().startsWith("220"));
		waiting.close();
		// Listed addresses are refused: the loopback client's stream ends with no greeting, so
		// readLine gives null.
		host.settings.putString("IP_LIMIT", "10.1.2.3,127.0.0.1");
		host.restart();
		Socket refused = new Socket("127.0.0.1", 10086);
		assertNull(new BufferedReader(new InputStreamReader(refused.getInputStream())).readLine());
	}

	@Test
	public void virtualMountAndSearchFollowTheLoginsFlags() throws Exception {
		Files.write(new File(root, "sub/a-match.txt").toPath(), "x".getBytes());
		new File(root, "p(1)").mkdir();
		Files.write(new File(root, "p(1)/b-hit.txt").toPath(), "x".getBytes());
		// Flag index 6, query, enables the find_ search folders.
		host.settings.putString("ANONYMITY_PERMISSIONS", "true,true,true,true,true,false,true");
		host.restart();
		FTPClient ftp = login("anonymous", "guest", true);
		assertTrue(ftp.changeWorkingDirectory("find_match"));
		// A hit below the current folder is named by its path with $ for the separator:
		// sub/a-match.txt lists as sub$a-match.txt.
		assertEquals("sub$a-match.txt", ftp.listFiles()[0].getName());
		// folder names are no patterns
		assertTrue(ftp.changeWorkingDirectory(root.getPath() + "/p(1)/find_hit"));
		// The search folder can also be reached by an absolute path.
		assertEquals("b-hit.txt", ftp.listFiles()[0].getName());
		ftp.disconnect();
		File main = new File(root, "p(1)");
		host.settings.putString("MAIN_DIR", main.getPath());
		host.settings.putString("ANONYMITY_PERMISSIONS", UserDatabase.defaultPermissions());
		host.settings.putBoolean("VMOUNT_PROC", false);
		host.restart();
		ftp = login("anonymous", "guest", true);
		FTPFile[] files = ftp.listFiles();
		// The login root is a virtual view: the apps entry comes first, then the main folder under
		// its own name.
		assertEquals("已安装应用列表", files[0].getName());
		assertEquals(main.getName(), files[1].getName());
		// RMD removes the real folder behind the virtual view
		assertTrue(ftp.changeWorkingDirectory(main.getName()));
		assertTrue(ftp.makeDirectory("made"));
		// MKD through the virtual name lands in the real p(1) folder.
		assertTrue(new File(main, "made").isDirectory());
		assertTrue(ftp.removeDirectory("made"));
		assertFalse(new File(main, "made").exists());
		ftp.disconnect();
	}

	@Test
	public void servesWhenTheLogFileCannotBeOpened() throws Exception {
		File log = new File("/sdcard/miniftpserver.log");
		log.delete();
		// A folder at the log file's path keeps the log from opening as a file, and the server
		// must still greet clients.
		log.mkdir();
		try {
			host.restart();
			Socket client = new Socket("127.0.0.1", 10086);
			client.setSoTimeout(5000);
			assertTrue(new BufferedReader(new InputStreamReader(client.getInputStream())).readLine().startsWith("220"));
			client.close();
		} finally {
			// Removes the folder so later runs can create the log file again.
			log.delete();
		}
	}

	@Test
	public void stopServiceClosesThePort() throws Exception {
		host.app.stopService(new Intent(host.app, FtpService.class));
		// pump sees the recorded stop, destroys the service and returns false.
		assertFalse(host.pump());
		try {
			// Nothing listens on 10086 any more.
			new Socket("127.0.0.1", 10086).close();
			assertTrue(false);
		} catch (ConnectException e) {
			assertTrue(true);
		}
	}
}

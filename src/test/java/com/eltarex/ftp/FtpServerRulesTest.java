/*
 * Checks FtpServer and FtpSession rules directly, without the app: path resolution and clamping to
 * the /sdcard root, the passive port pool, and the mapping of stored flags to permissions.
 */
package com.eltarex.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

/** The rules the FTP jobs rest on: paths, leaving the root, passive ports and permissions. */
public class FtpServerRulesTest {
	/**
	 * Root /sdcard with passive ports 5 to 6, so the pool holds two ports.
	 */
	private final FtpServer server = new FtpServer(null, null, "/sdcard", 0, 5, 6, 180, 10,
			new ArrayList<String>(), false, null, "127.0.0.1");

	@Test
	public void pathsResolveAgainstTheCurrentDirectoryAndNeverLeaveTheRoot() {
		FtpSession session = new FtpSession(server, null, null, null);
		session.currentDir = "/sdcard/a";
		assertEquals("/sdcard/a/x", session.resolvePath("x"));
		// A leading slash that is not under the root is still taken from the current folder, while
		// a path already under the root is kept.
		assertEquals("/sdcard/a/x", session.resolvePath("/x"));
		assertEquals("/sdcard/b/y", session.resolvePath("/sdcard/b/y"));
		assertEquals("/sdcard/b", server.normalizePath("/sdcard/a/../b"));
		assertEquals("/sdcard/a/b", server.normalizePath("/sdcard//a/./b/"));
		// Extra .. segments stop at the root: three ups from /sdcard/a give /sdcard/etc, not /etc.
		assertEquals("/sdcard/etc", server.normalizePath("/sdcard/a/../../../etc"));
		assertEquals("/sdcard", server.normalizePath(session.resolvePath("..") + "/.."));
		session.stop();
	}

	@Test
	public void passivePortsAreHandedOutFromTheRangeAndTakenBack() {
		assertEquals(5, server.getPassivePort());
		assertEquals(6, server.getPassivePort());
		assertEquals(-1, server.getPassivePort());
		server.releasePassivePort(5);
		// A double release returns the port only once, so one take empties the pool again.
		server.releasePassivePort(5);
		assertEquals(5, server.getPassivePort());
		assertEquals(-1, server.getPassivePort());
	}

	@Test
	public void storedFlagsGrantPermissionsInTheirOrder() {
		// Flags are positional: index 0 browse, 1 upload, 2 download, 3 newfolder, 6 query. A list
		// built from null grants nothing.
		PermissionList permissions = FtpServer.permissionsFrom(new boolean[] { true, false, true, false, false, false, true });
		assertTrue(permissions.allows("browse"));
		assertFalse(permissions.allows("upload"));
		assertTrue(permissions.allows("download"));
		assertFalse(permissions.allows("newfolder"));
		assertTrue(permissions.allows("query"));
		assertFalse(new PermissionList(null).allows("browse"));
	}
}

package com.eltarex.miniftpserver;

import com.eltarex.updateserver.UpdateServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (not a test): runs the update server stand-in and the app until it is stopped.
 * mvn test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void run() throws Exception {
		UpdateServer updates = new UpdateServer(Integer.getInteger("update.port", 8765),
				"23\n2.3\nhttp://localhost/miniftpserver.apk\n");
		AppHost host = new AppHost();
		host.settings.putString("UPDATE_SERVER", "http://localhost:" + updates.getPort());
		host.launch();
		System.out.println("FTP server: ftp://127.0.0.1:" + host.settings.getInt("PORT")
				+ "  (update server on port " + updates.getPort() + ")");
		while (host.pump())
			Thread.sleep(100);
		updates.stop();
	}
}

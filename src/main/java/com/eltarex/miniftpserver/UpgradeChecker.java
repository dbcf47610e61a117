package com.eltarex.miniftpserver;

import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the version file from the update server (UPDATE_SERVER setting): version code, version
 * shown, download address and notes, one a line. Asks TabMain for dialog 3 when it is newer and,
 * when the user asked, 4 when it is not and 6 when the check failed.
 */
final class UpgradeChecker implements Runnable {

	private TabMain tabMain;
	private boolean userAsked;

	UpgradeChecker(TabMain tabMain, boolean userAsked) {
		this.tabMain = tabMain;
		this.userAsked = userAsked;
	}

	@Override
	public final void run() {
		int dialogId = userAsked ? 6 : -1;
		try {
			String[] info = new String(fetch(new ConfigStore(tabMain).getString("UPDATE_SERVER") + "/version", null), "UTF-8")
					.split("\n", 4);
			int current = tabMain.getPackageManager().getPackageInfo(tabMain.getPackageName(), 0).versionCode;
			tabMain.versionInfo = info;
			if (Integer.parseInt(info[0].trim()) > current)
				dialogId = 3;
			else if (userAsked)
				dialogId = 4;
		} catch (Exception e) {
			Log.e("MINIFTPSERVER", "upgrade check: " + e.getMessage());
		}
		if (dialogId != -1) {
			Message msg = tabMain.messageHandler.obtainMessage();
			msg.getData().putInt("HANDLE_MSG", 0);
			msg.getData().putInt("HANDLE_UPGRADE_DIALOG_ID", dialogId);
			tabMain.messageHandler.sendMessage(msg);
		}
	}

	/** GET (or POST the body when there is one) and return the answer. */
	static byte[] fetch(String address, byte[] body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		if (body != null) {
			connection.setDoOutput(true);
			connection.getOutputStream().write(body);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = connection.getInputStream()) {
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) != -1;)
				out.write(buffer, 0, n);
		} finally {
			connection.disconnect();
		}
		return out.toByteArray();
	}
}

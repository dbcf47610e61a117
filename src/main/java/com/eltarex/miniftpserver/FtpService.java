/*
 * Hosts the FTP server in an Android service. createServiceIntent copies the stored settings into
 * intent extras, and each onStartCommand stops any running server before starting a new one from
 * them, so a restart is just another startService. ServiceFtpServer links the server to the
 * UserDatabase: it decides logins, reads per-user permissions when login is required, counts each
 * user's connections and forwards activity lines to the binder's listeners. Every open, use and
 * close of userDb happens inside a block synchronized on userDb. A broadcast with CMD 1 closes a
 * named user's connections.
 */
package com.eltarex.miniftpserver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;

import com.eltarex.ftp.ClientHandler;
import com.eltarex.ftp.FtpServer;
import com.eltarex.ftp.PermissionList;
import com.eltarex.ftp2.FileLogger;
import com.eltarex.ftp2.FtpFileSystem;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Runs the FTP server with the settings carried by its start intent; each start runs it anew.
 * Logins, connection counts and permissions come from the UserDatabase in user access mode.
 */
public class FtpService extends Service {

	/**
	 * Only settings named in these arrays travel in the start intent; startServer reads them back
	 * by the same names.
	 */
	private static final String[] INT_KEYS = { "PORT", "DATA_PORT_BEGIN", "DATA_PORT_END", "TIMEOUT",
		"MAX_CONNECTIONS", "ACCESS_MODE", "WAKE_MODE" };
	private static final String[] STRING_KEYS = { "MAIN_DIR", "ANONYMITY_PERMISSIONS", "IP_LIMIT" };
	private static final String[] BOOLEAN_KEYS = { "VMOUNT_APPS", "VMOUNT_PROC" };

	private final ServiceBinder binder = new ServiceBinder();
	private FtpServer server;
	private PowerManager.WakeLock wakeLock;
	private UserDatabase userDb;
	private final BroadcastReceiver commandReceiver = new CommandReceiver();

	/** 由保存的配置生成启动服务的Intent */
	public static Intent createServiceIntent(ConfigStore settings) {
		Intent intent = new Intent(settings.getContext(), FtpService.class);
		for (String key : INT_KEYS)
			intent.putExtra(key, settings.getInt(key));
		for (String key : STRING_KEYS)
			intent.putExtra(key, settings.getString(key));
		for (String key : BOOLEAN_KEYS)
			intent.putExtra(key, settings.getBoolean(key));
		return intent;
	}

	/** 配置保存后以新配置重新启动服务 */
	static void restart(ConfigStore settings) {
		settings.getContext().startService(createServiceIntent(settings));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		userDb = new UserDatabase(this);
		registerReceiver(commandReceiver, new IntentFilter("cmd.eltarex.ftpserver.ftpservice.cmd"),
				Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Stopping first frees the port and the wake lock before the new bind. With a null intent,
		// as on a sticky restart by the system, the server stays stopped.
		stopServer();
		if (intent != null)
			startServer(intent);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(commandReceiver);
		stopServer();
		super.onDestroy();
	}

	private void startServer(Intent intent) {
		FtpApplication app = (FtpApplication) getApplication();
		// The Wi-Fi address is looked up once and kept in the application, so later starts reuse
		// it.
		if (app.wifiAddress == null)
			app.onWifiConnected();
		int port = intent.getIntExtra("PORT", -1);
		String mainDir = intent.getStringExtra("MAIN_DIR");
		FtpFileSystem fileSystem = new FtpFileSystem(this);
		fileSystem.setRootPath(mainDir);
		fileSystem.setListingFlags(intent.getBooleanExtra("VMOUNT_APPS", true), intent.getBooleanExtra("VMOUNT_PROC", true));
		List<String> blocked = IpLimit.parseIps(intent.getStringExtra("IP_LIMIT"));
		final String anonymous = intent.getStringExtra("ANONYMITY_PERMISSIONS");
		// Connection counts are reset before the new server accepts anyone, so this run counts
		// from zero.
		synchronized (userDb) {
			userDb.open();
			userDb.clearAllConns();
			userDb.close();
		}
		server = new ServiceFtpServer(fileSystem, mainDir, port, intent, blocked, anonymous, app.wifiAddress);
		try {
			server.start();
			ServiceBinder.setState(binder, getString(R.string.service_running, app.wifiAddress, port));
		} catch (IOException e) {
			server = null;
			ServiceBinder.setState(binder, getString(R.string.service_stopped) + "\n" + e.getMessage());
			return;
		}
		// WAKE_MODE 1 holds a partial wake lock for the server's lifetime; stopServer releases it.
		if (intent.getIntExtra("WAKE_MODE", 0) == 1) {
			wakeLock = ((PowerManager) getSystemService(POWER_SERVICE))
					.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MINIFTPSERVER:ftp");
			wakeLock.acquire();
		}
	}

	private void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
			ServiceBinder.setState(binder, getString(R.string.service_stopped));
		}
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/** The server with the app's users: their logins, permissions, connection counts and log. */
	private final class ServiceFtpServer extends FtpServer {
		/**
		 * The raw anonymous permission string, stored on each new anonymous row that checkLogin
		 * adds.
		 */
		private final String anonymous;

		ServiceFtpServer(FtpFileSystem fileSystem, String mainDir, int port, Intent intent, List<String> blocked,
				String anonymous, String address) {
			// Missing extras default to -1, and ACCESS_MODE 1 means login is required. The
			// anonymous flag string becomes flags and then the permission names paired with them
			// by index.
			super(fileSystem, new FileLogger(), mainDir, port, intent.getIntExtra("DATA_PORT_BEGIN", -1),
					intent.getIntExtra("DATA_PORT_END", -1), intent.getIntExtra("TIMEOUT", -1),
					intent.getIntExtra("MAX_CONNECTIONS", -1), blocked, intent.getIntExtra("ACCESS_MODE", 0) == 1,
					FtpServer.permissionsFrom(UserDatabase.parsePermissions(anonymous)), address);
			this.anonymous = anonymous;
		}

		/** A user login needs the stored password; an anonymous one is kept under its address. */
		@Override
		public boolean checkLogin(String user, String password) {
			boolean accepted;
			synchronized (userDb) {
				userDb.open();
				UserInfo info = userDb.findUser(user);
				// With login required, only an existing user with an equal password passes.
				// Otherwise any name passes: an existing row, or a new row with an empty password
				// and the anonymous permissions if addUser succeeds.
				if (isLoginRequired()) {
					accepted = info != null && info.getPassword().equals(password);
				} else {
					accepted = info != null || userDb.addUser(user, "", anonymous);
				}
				// Each accepted login adds one connection to that user's count, which removeClient
				// later takes back.
				if (accepted)
					userDb.incrementConns(user);
				userDb.close();
			}
			logActivity(user, accepted ? "登录成功" : "登录失败");
			return accepted;
		}

		@Override
		public PermissionList getPermissions(String user) {
			// In anonymous mode every login shares the anonymous permissions. In user mode a user
			// missing from the database falls back to an empty permission string instead of
			// failing on null.
			if (!isLoginRequired())
				return super.getPermissions(user);
			synchronized (userDb) {
				userDb.open();
				UserInfo info = userDb.findUser(user);
				userDb.close();
				return FtpServer.permissionsFrom(UserDatabase.parsePermissions(info == null ? "" : info.getPermissions()));
			}
		}

		@Override
		public void removeClient(ClientHandler client) {
			// The server slot is freed first; a client with no user name has no row to update and
			// logs nothing.
			super.removeClient(client);
			String user = client.getUser();
			if (user == null)
				return;
			synchronized (userDb) {
				userDb.open();
				userDb.decrementConns(user);
				UserInfo info = userDb.findUser(user);
				// an anonymous login's row goes with its last connection
				if (info != null && user.contains(".") && info.getConnections() <= 0)
					userDb.deleteUser(user);
				userDb.close();
			}
			logActivity(user, "断开连接");
		}

		@Override
		public void logActivity(String user, String message) {
			super.logActivity(user, message);
			// Each activity line also reaches the bound listeners with an HH:mm:ss time, after the
			// server log.
			ServiceBinder.notifyListeners(binder, new SimpleDateFormat("HH:mm:ss").format(new Date()), user, message);
		}
	}

	/** CMD 1 disconnects every connection of DISCONNECT_NAME. */
	private final class CommandReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String name = intent.getStringExtra("DISCONNECT_NAME");
			// Broadcasts with another CMD, or without a name, are ignored, as are any that arrive
			// while no server runs.
			if (intent.getIntExtra("CMD", 0) != 1 || server == null || name == null)
				return;
			for (ClientHandler client : server.getClients()) {
				// Comparing name to client.getUser keeps clients with no user name from matching.
				if (name.equals(client.getUser()))
					client.close();
			}
		}
	}
}

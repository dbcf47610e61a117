package com.eltarex.miniftpserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.GridView;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Plays Android's part around the app under Robolectric: the Wi-Fi address 127.0.0.1, the
 * FtpService that TabMain starts (each start intent is handed to it, a stop destroys it) and its
 * binding, then TabMain itself.
 */
@SuppressWarnings("unchecked")
final class AppHost {
	final Application app = RuntimeEnvironment.getApplication();
	final ConfigStore settings = new ConfigStore(app);
	ServiceController<FtpService> service;
	private boolean stopped;
	ActivityController<TabMain> main;
	/** The app's activities opened after TabMain, the last one in front. */
	final List<Activity> pages = new ArrayList<Activity>();
	/** The started intents that no activity of the app answers (share, download). */
	final List<Intent> viewed = new ArrayList<Intent>();

	AppHost() throws Exception {
		new File("/sdcard").mkdirs();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf(wifi).setConnectionInfo(info);
		wifi.setWifiEnabled(true);
	}

	/** Starts TabMain as the launcher would and lets the service start. */
	TabMain launch() throws Exception {
		service = Robolectric.buildService(FtpService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, FtpService.class), service.get().onBind(null));
		main = Robolectric.buildActivity(TabMain.class).setup();
		pump();
		return main.get();
	}

	/** Clicks a cell of a tab's grid and returns the page in front afterwards. */
	Activity openCell(Activity grid, int position) throws Exception {
		((GridView) grid.findViewById(R.id.gridView)).performItemClick(null, position, position);
		pump();
		return pages.get(pages.size() - 1);
	}

	/** Restarts the service with the stored settings, as a saved setting does. */
	void restart() throws Exception {
		FtpService.restart(settings);
		pump();
	}

	/** Android's stop of the process: the service goes. */
	void close() {
		if (!stopped)
			service.destroy();
	}

	/**
	 * Hands on the service starts and stops the app asked for, opens the app's activities it
	 * started (the others are kept in viewed) and runs the main looper.
	 */
	boolean pump() throws Exception {
		ShadowApplication shadow = shadowOf(app);
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent intent; (intent = shadow.getNextStartedActivity()) != null;) {
			if (intent.getComponent() == null) {
				viewed.add(intent);
				continue;
			}
			Class<?> page = Class.forName(intent.getComponent().getClassName());
			for (Iterator<Activity> it = pages.iterator(); it.hasNext();)
				if (it.next().getClass() == page)
					it.remove();
			pages.add(Robolectric.buildActivity((Class<Activity>) page, intent).setup().get());
		}
		// Robolectric records bindService's intents too; only startService's carry settings.
		for (Intent intent; (intent = shadow.getNextStartedService()) != null;)
			if (intent.getExtras() != null)
				service.withIntent(intent).startCommand(0, 1);
		if (shadow.getNextStoppedService() != null) {
			service.destroy();
			stopped = true;
		}
		if (stopped)
			return false;
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}
}


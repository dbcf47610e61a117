package com.eltarex.miniftpserver;

import android.app.Application;
import android.net.wifi.WifiManager;

/**
 * Keeps the Wi-Fi address that the FTP server binds its passive data ports to.
 */
public class FtpApplication extends Application {

	String wifiAddress;

	/** 记录当前WIFI地址 */
	void onWifiConnected() {
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		wifiAddress = TabMain.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
	}
}

package com.eltarex.miniftpserver;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabMainTest {

	@Test
	public void startStoresDefaultsShowsTabsAndStartsTheServer() throws Exception {
		AppHost host = new AppHost();
		TabMain main = host.launch();
		assertEquals(10086, host.settings.getInt("PORT"));
		ViewGroup tabs = (ViewGroup) main.findViewById(android.R.id.tabs);
		System.out.println("TABS " + tabs.getChildCount() + " " + host.pages);
		TabInfo info = (TabInfo) host.pages.get(0);
		tabs.getChildAt(2).performClick();
		host.pump();
		System.out.println("TABS " + host.pages);
		System.out.println("INFO " + info.infoView.getText());
		java.net.Socket s = new java.net.Socket("127.0.0.1", 10086);
		System.out.println(new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream())).readLine());
		s.close();
		Thread.sleep(300);
		host.pump();
		System.out.println("LOG " + info.logView.getText());
	}
}

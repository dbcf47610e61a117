package com.eltarex.miniftpserver;

import android.app.Activity;
import android.view.ViewGroup;

/*
 * Stand-in for the ad service: it adds no banner, the container stays empty.
 */
final class AdBannerHelper {

	static void addAdBanner(Activity activity, ViewGroup layout) {
	}
}

/*
 * Wraps one private SharedPreferences file so callers read and write single settings by key. Each
 * put method opens its own editor and commits synchronously, returning commit's success flag. A
 * missing key falls back to "NA" for strings, true for booleans and -1 for ints, so an absent int
 * looks the same as a stored -1.
 */
package com.eltarex.miniftpserver;

import android.content.Context;
import android.content.SharedPreferences;

/** 配置持久化(帮助类) */
public final class ConfigStore {
	
	private SharedPreferences prefs = null;
	private Context context = null;
	
	public ConfigStore(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("MINIFTPSERVERCONFIG", Context.MODE_PRIVATE);
	}
	
	/** 静态方法,根据配置值返回访问模式标题 */
	public static int getAccessModeLabel(int value) {
		// Maps 0 to the anonymous label and 1 to the user label; any other value, such as 2,
		// yields -1, which is not a resource id.
		return value == 0 ? R.string.access_mode_anonymous :
			   value == 1 ? R.string.access_mode_user :
			   -1;
	}

	public final Context getContext() {
		return context;
	}

	public final String getString(String key) {
		return prefs.getString(key, "NA");
	}
	
	public final boolean putInt(String key, int value) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		return editor.commit();
	}
	
	public final boolean putString(String key, String value) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		return editor.commit();
	}
	
	public final boolean putBoolean(String key, boolean b) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, b);
		return editor.commit();
	}

	public final boolean getBoolean(String key) {
		return prefs.getBoolean(key, true);
	}

	public final int getInt(String key) {
		return prefs.getInt(key, -1);
	}

}

/*
 * Process-wide holder of chat settings in the "hx_settings" preferences file. init must run before
 * getInstance, which returns null until then, and each call to init replaces the holder.
 */
package com.easemob.applib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Chat settings kept in SharedPreferences. */
public class HXPreferenceUtils {
	private static HXPreferenceUtils instance;
	private SharedPreferences prefs;

	private HXPreferenceUtils(Context context) {
		prefs = context.getSharedPreferences("hx_settings", Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		// Wraps the application context, so the holder does not keep the calling activity alive.
		instance = new HXPreferenceUtils(context.getApplicationContext());
	}

	public static HXPreferenceUtils getInstance() {
		return instance;
	}

	public boolean getSettingMsgNotification() {
		// Reads as on when the key has never been written.
		return prefs.getBoolean("msg_notification", true);
	}

	public void setSettingMsgNotification(boolean on) {
		prefs.edit().putBoolean("msg_notification", on).commit();
	}
}

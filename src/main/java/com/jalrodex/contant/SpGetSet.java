package com.jalrodex.contant;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in SharedPreferences: the saved user name and password (as its MD5, never as
 * typed), the push channel id and the duty state (1 off duty, 0 on duty; a courier starts off
 * duty).
 */
public class SpGetSet {
	private static SharedPreferences sp;

	public static void init(Context context) {
		sp = context.getSharedPreferences("xiaoma", Context.MODE_PRIVATE);
	}

	public static String getUserName() {
		return sp.getString("userName", null);
	}

	public static String getPassword() {
		return sp.getString("passwordMd5", null);
	}

	/**
	 * Keeps the user name, and the password's MD5 only when remember is true. A password kept as
	 * typed by an earlier version is removed.
	 */
	public static void savaPassword(String userName, String password, boolean remember) {
		SharedPreferences.Editor editor = sp.edit().putString("userName", userName).remove("password");
		if (remember) {
			editor.putString("passwordMd5", password);
		} else {
			editor.remove("passwordMd5");
		}
		editor.commit();
	}

	public static String getChannelId() {
		return sp.getString("channelId", null);
	}

	public static void setChannelId(String channelId) {
		sp.edit().putString("channelId", channelId).commit();
	}

	public static int getUpDownWork() {
		return sp.getInt("upDownWork", 1);
	}

	public static void setUpDownWork(int upDownWork) {
		sp.edit().putInt("upDownWork", upDownWork).commit();
	}
}

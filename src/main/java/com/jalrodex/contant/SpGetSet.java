package com.jalrodex.contant;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in SharedPreferences: the saved user name and password, the push channel id and
 * the duty state (1 off duty, 0 on duty; a courier starts off duty).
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
		return sp.getString("password", null);
	}

	/**
	 * Keeps the user name, and the password only when remember is true.
	 */
	public static void savaPassword(String userName, String password, boolean remember) {
		SharedPreferences.Editor editor = sp.edit().putString("userName", userName);
		if (remember) {
			editor.putString("password", password);
		} else {
			editor.remove("password");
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

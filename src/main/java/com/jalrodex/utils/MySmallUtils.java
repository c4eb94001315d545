package com.jalrodex.utils;

import android.os.SystemClock;

import java.util.regex.Pattern;

public class MySmallUtils {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static long lastClickTime;

	/**
	 * A mainland mobile number: 11 digits starting with 13 to 19.
	 */
	public static boolean isMobileNO(String text) {
		return text != null && MOBILE.matcher(text).matches();
	}

	/**
	 * True for a tap that comes less than half a second after the last accepted one.
	 */
	public static boolean isFastDoubleClick() {
		long time = SystemClock.uptimeMillis();
		long sinceLast = time - lastClickTime;
		if (0 < sinceLast && sinceLast < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}

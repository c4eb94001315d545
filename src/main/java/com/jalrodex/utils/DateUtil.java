/*
 * Formats a Date as text by a SimpleDateFormat pattern, building a new formatter in the default
 * locale on each call.
 */
package com.jalrodex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static String dateToStr(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}

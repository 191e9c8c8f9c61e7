/*
 * Formats millisecond timestamps for display.
 */
package cn.ralsavik.needit.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

	/**
	 * 毫秒时间戳 -> "yyyy-MM-dd HH:mm"（列表的刷新时间）
	 */
	public static String convertToTime(long millis) {
		// Uses the default time zone, and builds a new SimpleDateFormat on each call because that
		// class is not thread-safe to share.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
	}
}

/*
 * Turns a past Date into a short Chinese "time ago" label by comparing it with the current clock.
 */
package com.velnevik.tourism.utils;

import java.util.Date;

/**
 * 相对时间：刚刚、N分钟前、N小时前、昨天、N天前、N月前、N年前。
 */
public class RelativeDateFormat {

	private static final long ONE_MINUTE = 60 * 1000L;
	private static final long ONE_HOUR = 60 * ONE_MINUTE;
	private static final long ONE_DAY = 24 * ONE_HOUR;
	private static final long ONE_MONTH = 30 * ONE_DAY;
	private static final long ONE_YEAR = 365 * ONE_DAY;

	/**
	 * 不到一分钟（含将来的时间）为“刚刚”，一个月按 30 天、一年按 365 天计。
	 */
	public static String format(Date date) {
		// Milliseconds from the given time to now; a future time gives a negative value.
		long delta = new Date().getTime() - date.getTime();
		if (delta < ONE_MINUTE) {
			return "刚刚";
		}
		if (delta < ONE_HOUR) {
			// Integer division rounds down: 59 minutes 59 seconds still shows as 59 minutes.
			return delta / ONE_MINUTE + "分钟前";
		}
		if (delta < ONE_DAY) {
			return delta / ONE_HOUR + "小时前";
		}
		// Anything from 24 up to but not including 48 hours is "yesterday". For example, 36 hours
		// ago gives 昨天, not a count in hours or days.
		if (delta < 2 * ONE_DAY) {
			return "昨天";
		}
		if (delta < ONE_MONTH) {
			return delta / ONE_DAY + "天前";
		}
		if (delta < ONE_YEAR) {
			// 45 days gives 45 / 30 = 1, so "1月前". 364 days gives 12 months, and 400 days falls
			// through to "1年前".
			return delta / ONE_MONTH + "月前";
		}
		return delta / ONE_YEAR + "年前";
	}
}

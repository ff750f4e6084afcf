/*
 * Formats timestamps as year-month-day, or with hours and minutes added, in the device's default
 * time zone. Also estimates an age in whole years from a birth time given in milliseconds.
 */
package com.velnevik.tourism.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MathUtil {
	public static String formatDate(Calendar calendar) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String times = sdf.format(calendar.getTime());
		return times;
	}

	public static String formatDate(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String times = sdf.format(new Date(time));
		return times;
	}

	public static String formatDate(Date time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String times = sdf.format(time);
		return times;
	}

	public static String formatTime(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String times = sdf.format(new Date(time));
		return times;
	}

	public static int getAge(long birth) {
		long now = System.currentTimeMillis();
		// Divides the elapsed milliseconds into 365-day years and truncates the result. For
		// example, a birth 800 days ago gives 800 / 365 = 2.
		int age = (int) ((now - birth) / 1000 / 60 / 60 / 24 / 365);
		return age;
	}
}

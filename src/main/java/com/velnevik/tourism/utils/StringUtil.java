/*
 * Static helpers for text-based checks and lookups: phone number format, star sign from month and
 * day, app version from the package manager, and null-safe strings and logging.
 */
package com.velnevik.tourism.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Calendar;

/**
 * 字符串相关的常用方法。
 */
public class StringUtil {

	/**
	 * 星座及其起始日期（月, 日），按一年中的顺序排列。
	 */
	private static final String[] CONSTELLATIONS = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
			"巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
	/**
	 * Entry i is the day in month i + 1 on which the next sign starts. getConstellation pairs it
	 * with CONSTELLATIONS[i] before that day and CONSTELLATIONS[i + 1] from that day on.
	 */
	private static final int[] CONSTELLATION_START_DAYS = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	/**
	 * 校验手机号：中国（86）为 1 开头的 11 位数字，其他国家和地区为 5 到 15 位数字。
	 */
	public static boolean verifyInternationalPhoneNum(String countryCode, String mobile) {
		if ("86".equals(countryCode)) {
			// matches needs the whole string to fit, so a leading "+" or spaces make the number
			// fail.
			return mobile.matches("1\\d{10}");
		}
		// Any code other than "86", including null, falls back to this generic rule.
		return mobile.matches("\\d{5,15}");
	}

	/**
	 * null 转为空字符串。
	 */
	public static String doNullStr(String str) {
		return str == null ? "" : str;
	}

	public static int getAge(Calendar birthday) {
		// The birthday is passed on as epoch milliseconds; the age itself is worked out by
		// MathUtil.
		return MathUtil.getAge(birthday.getTimeInMillis());
	}

	/**
	 * @param month 1 到 12
	 */
	public static String getConstellation(int month, int day) {
		// January 19 is below 20, so it gives index 0; January 20 gives index 1. December 22 gives
		// index 12, the repeated first name, so the year wraps around.
		return day < CONSTELLATION_START_DAYS[month - 1] ? CONSTELLATIONS[month - 1] : CONSTELLATIONS[month];
	}

	public static String getAppVersinName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	public static int getAppVersionValue(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flag 0 asks only for the basic package fields, which include versionName and
			// versionCode.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// null tells both version getters to fall back to "" or 0.
			return null;
		}
	}

	/**
	 * 推荐目的地的标题：关键字本身，去掉首尾空白。
	 */
	public static String getTitle(String keyword) {
		// null becomes "" before trim, so the result is never null.
		return doNullStr(keyword).trim();
	}

	public static void logString(String tag, String msg) {
		Log.i(tag, doNullStr(msg));
	}
}

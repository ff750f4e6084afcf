/*
 * Static calendar helpers built on java.util.Calendar. Each call works on a fresh Calendar, so the
 * methods share no state.
 */
package com.velnevik.tourism.utils;

import java.util.Calendar;

/**
 * CalendarCard 用到的日期计算。月份参数均为 1 到 12。
 */
public class DateUtil {

	/**
	 * 今天是本月的几号。
	 */
	public static int getCurrentMonthDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 某月的天数。month 为 0 时表示上一年的 12 月。
	 */
	public static int getMonthDays(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time of day, so the result depends only on the year, month and
		// day 1 set next.
		calendar.clear();
		// Calendar months start at 0, so month - 1 maps 1 to 12 onto 0 to 11. A month of 0 becomes
		// -1, which the lenient calendar rolls into the previous December.
		calendar.set(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 某月 1 号是星期几：0 为星期日，6 为星期六。
	 */
	public static int getWeekDayFromDate(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives 0 to 6.
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/**
	 * 是否为当前的年份和月份。
	 */
	public static boolean isCurrentMonth(Calendar date) {
		Calendar now = Calendar.getInstance();
		return date.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& date.get(Calendar.MONTH) == now.get(Calendar.MONTH);
	}
}

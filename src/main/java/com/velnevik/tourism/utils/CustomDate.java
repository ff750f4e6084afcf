package com.velnevik.tourism.utils;

import java.util.Calendar;

/**
 * CalendarCard 单元格的日期。
 */
public class CustomDate {

	/**
	 * 返回 date 的副本，日期改为 day 号，date 本身不变。
	 */
	public static Calendar modifiDayForObject(Calendar date, int day) {
		Calendar modifiDate = (Calendar) date.clone();
		modifiDate.set(Calendar.DAY_OF_MONTH, day);
		return modifiDate;
	}
}

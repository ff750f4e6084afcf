/*
 * Shows a platform DatePickerDialog and reports the chosen day to a ChoseDateListener as
 * zero-padded "yyyy-MM-dd". The starting year is fixed when the object is built, while the
 * starting month and day are read from today each time showSlDate opens the dialog. A listener has
 * to be set before the user confirms a date, because onDateSet calls it directly.
 */
package com.velnevik.tourism.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择框，选定后以 "yyyy-MM-dd" 回调 ChoseDateListener。
 */
public class DateDialogUtils {

	public interface ChoseDateListener {
		void choseDate(String date);
	}

	private int year; // 打开时显示的年份
	private ChoseDateListener choseDateListener;

	/**
	 * @param year 打开时显示的年份，月和日为今天的
	 */
	public DateDialogUtils(Activity activity, View anchor, int year) {
		this.year = year;
	}

	/**
	 * 打开时显示今天。
	 */
	public DateDialogUtils(Activity activity, View anchor) {
		// The one-year constructor is given the current year, so the dialog opens on today's date.
		this(activity, anchor, Calendar.getInstance().get(Calendar.YEAR));
	}

	public void setChoseDateListener(ChoseDateListener choseDateListener) {
		this.choseDateListener = choseDateListener;
	}

	public void showSlDate(Activity activity, View anchor) {
		// The month and day are read when the dialog opens, not when the object is built.
		Calendar today = Calendar.getInstance();
		new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months start at 0, hence the +1: month 2, day 5 gives "-03-05".
				// Locale.US keeps the digits ASCII whatever the device language.
				choseDateListener.choseDate(String.format(Locale.US, "%d-%02d-%02d", year, monthOfYear + 1,
						dayOfMonth));
			}
		}, year, today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
	}
}

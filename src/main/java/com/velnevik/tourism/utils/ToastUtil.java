package com.velnevik.tourism.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velnevik.tourism.R;

public class ToastUtil {
	/**
	 * One Toast is reused for all messages, so new text replaces the visible message instead of
	 * queuing another toast. It is built with the application context, so it keeps no screen.
	 */
	private static Toast mToast = null;

	private static TextView tv_toast;

	public static void showTextToast(final Context context, final String msg) {
		// A null or blank message shows nothing.
		if (msg == null)
			return;
		if ("".equals(msg.trim()))
			return;
		if (mToast == null) {
			View layout = LayoutInflater.from(context.getApplicationContext()).inflate(
					R.layout.layout_toast, null);
			mToast = new Toast(context.getApplicationContext());
			mToast.setDuration(Toast.LENGTH_SHORT);
			mToast.setView(layout);
			tv_toast = (TextView) layout.findViewById(R.id.tv_toast);
			tv_toast.setText(msg);
		} else {
			tv_toast.setText(msg);
		}
		mToast.show();
	}
}

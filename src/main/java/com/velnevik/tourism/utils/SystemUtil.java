/*
 * Shows an alert dialog with two buttons or one, and hides the soft keyboard for a given view.
 */
package com.velnevik.tourism.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SystemUtil {
	public static void showAlertDialog(Context context,String titile,String message,
			String possitiveMesage,DialogInterface.OnClickListener onPositiveClick,String negativeMesage,DialogInterface.OnClickListener onNegativeClick){
		// The dialog is created and shown straight away, so the context must be able to show a
		// dialog, for example an Activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(titile)
				.setMessage(message)
				.setPositiveButton(possitiveMesage, onPositiveClick)
				.setNegativeButton(negativeMesage, onNegativeClick).create().show();
	}

	public static void showAlertDialog(Context context,String titile,String message,
			String possitiveMesage,DialogInterface.OnClickListener onPositiveClick){
			// Passes null for both the negative label and its listener, so no negative button
			// appears.
			showAlertDialog(context, titile, message, possitiveMesage, onPositiveClick, null, null);
	}
	
	public static void dismissKeyBoard(View targetView) {
		InputMethodManager inputManger = (InputMethodManager) targetView
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the view's window token, so the view must be attached to a window for the keyboard
		// to close.
		inputManger.hideSoftInputFromWindow(targetView.getWindowToken(), 0);
	}
}

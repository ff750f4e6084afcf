/*
 * Builds dialogs entirely in code, with no layout files. Each public show method first calls
 * createLayout for a vertical container that holds the title. It then adds its own content: a
 * message, an input box, two stacked choices or a list. Two-button dialogs get their buttons from
 * addButtons, which gives both buttons one shared click listener; the button's tag tells the
 * caller which one was pressed. show removes the window title and displays the dialog. None of the
 * dialogs closes itself on a click: every callback receives the Dialog, and the caller has to
 * dismiss it.
 */
package com.velnevik.tourism.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * 自定义对话框。按钮的 tag 为 "leftBtn"/"rightBtn"（或 "topBtn"/"btmBtn"），点击时连同对话框一起回调，
 * 由调用方决定是否关闭对话框。
 */
public class DialogUtils {

	public interface TvOnClickListener {
		void btnOnClick(String tag, Dialog dialog);
	}

	public interface EdOnClickListener {
		void btnOnClick(String tag, String edStr, Dialog dialog);

		/**
		 * 输入内容变化时回调。
		 */
		void edStateListener(String edStr);
	}

	public interface ListViewDialogOnItemClickListener {
		/**
		 * @param tag 所点条目的文字
		 */
		void onItemClick(int position, String tag, Dialog dialog);
	}

	/**
	 * 标题、提示文字和左右两个按钮。
	 */
	public static void showTvDialog(Context context, String title, String msg, String leftText,
			String rightText, final TvOnClickListener listener) {
		// The dialog is final so the anonymous click listener can hand it to the caller.
		final Dialog dialog = new Dialog(context);
		LinearLayout layout = createLayout(context, title);
		TextView msgTv = new TextView(context);
		msgTv.setText(msg);
		layout.addView(msgTv);
		addButtons(layout, LinearLayout.HORIZONTAL, Constants.LEFTBTN, leftText, Constants.RIGHTBTN, rightText,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both buttons share this listener, so the view's tag is the only thing
						// that tells the left button from the right one.
						listener.btnOnClick((String) v.getTag(), dialog);
					}
				});
		show(dialog, layout);
	}

	public static void showEdDialog(Context context, String title, String text, String leftText,
			String rightText, EdOnClickListener listener) {
		// A maxLength of 0 means the length filter is never installed, so input is unlimited.
		showEdDialog(context, title, text, 0, leftText, rightText, listener);
	}

	/**
	 * 标题、输入框（初始内容为 text）和左右两个按钮。
	 * 
	 * @param maxLength 输入的最大长度，0 为不限
	 */
	public static void showEdDialog(Context context, String title, String text, int maxLength,
			String leftText, String rightText, final EdOnClickListener listener) {
		final Dialog dialog = new Dialog(context);
		LinearLayout layout = createLayout(context, title);
		final EditText editText = new EditText(context);
		if (maxLength > 0) {
			// The filter is installed before setText, so an initial text longer than maxLength is
			// cut to fit.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}
		editText.setText(text);
		// Puts the cursor after the initial text.
		editText.setSelection(editText.getText().length());
		// The watcher is added after setText, so the initial text does not trigger
		// edStateListener; only later edits do.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				listener.edStateListener(s.toString());
			}
		});
		layout.addView(editText);
		addButtons(layout, LinearLayout.HORIZONTAL, Constants.LEFTBTN, leftText, Constants.RIGHTBTN, rightText,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The text is read when the button is clicked, so the callback gets
						// whatever is in the box at that moment.
						listener.btnOnClick((String) v.getTag(), editText.getText().toString(), dialog);
					}
				});
		show(dialog, layout);
	}

	/**
	 * 标题和上下两个选项按钮。
	 */
	public static void showSlDialog(Context context, String title, String topText, String btmText,
			final TvOnClickListener listener) {
		final Dialog dialog = new Dialog(context);
		LinearLayout layout = createLayout(context, title);
		addButtons(layout, LinearLayout.VERTICAL, Constants.TOPBTN, topText, Constants.BTMBTN, btmText,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.btnOnClick((String) v.getTag(), dialog);
					}
				});
		show(dialog, layout);
	}

	/**
	 * 标题和一列选项。
	 */
	public static void showListViewDialog(Context context, String title, final List<String> items,
			final ListViewDialogOnItemClickListener listener) {
		final Dialog dialog = new Dialog(context);
		LinearLayout layout = createLayout(context, title);
		ListView listView = new ListView(context);
		// simple_list_item_1 shows each string in one text row.
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The same list backs the adapter, so position always indexes the string the user
				// tapped.
				listener.onItemClick(position, items.get(position), dialog);
			}
		});
		layout.addView(listView);
		show(dialog, layout);
	}

	/**
	 * 竖直排列的对话框内容，第一行为标题。
	 */
	private static LinearLayout createLayout(Context context, String title) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// 16dp is used both as the padding around the content and, halved, as the gap below the
		// title.
		int padding = TourismUtils.dp2Px(context, 16);
		layout.setPadding(padding, padding, padding, padding);
		TextView titleTv = new TextView(context);
		titleTv.setText(title);
		titleTv.setTextSize(18);
		titleTv.setTypeface(Typeface.DEFAULT_BOLD);
		titleTv.setPadding(0, 0, 0, padding / 2);
		layout.addView(titleTv);
		return layout;
	}

	/**
	 * 添加两个按钮，按钮的 tag 即回调给调用方的 tag。
	 */
	private static void addButtons(LinearLayout layout, int orientation, String firstTag, String firstText,
			String secondTag, String secondText, View.OnClickListener listener) {
		LinearLayout buttons = new LinearLayout(layout.getContext());
		buttons.setOrientation(orientation);
		// Tags and texts are paired in order: the first pair becomes the left (or top) button, the
		// second the right (or bottom) one.
		String[][] tagTexts = { { firstTag, firstText }, { secondTag, secondText } };
		for (String[] tagText : tagTexts) {
			Button button = new Button(layout.getContext());
			button.setTag(tagText[0]);
			button.setText(tagText[1]);
			button.setOnClickListener(listener);
			if (orientation == LinearLayout.HORIZONTAL) {
				// Width 0 with weight 1 splits the row into two equal halves, whatever the button
				// texts are.
				buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			} else {
				// In the vertical layout each button fills the full width, one above the other.
				buttons.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
		layout.addView(buttons);
	}

	private static void show(Dialog dialog, View content) {
		// requestWindowFeature must come before setContentView, otherwise Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);
		dialog.show();
	}
}

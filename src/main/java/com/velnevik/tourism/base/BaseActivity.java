/*
 * Sets up per-screen helpers when an activity is created. Each instance gets its own progress
 * dialog, bound to that instance, and its own Gson, so neither is shared between screens.
 */
package com.velnevik.tourism.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;

/**
 * 所有界面的基类。子类在 super.onCreate 之后即可使用 mContext、progressDialog 和 gson。
 */
public class BaseActivity extends FragmentActivity {
	protected Context mContext; // 当前界面
	protected ProgressDialog progressDialog; // 网络请求时的等待框
	protected Gson gson; // 请求体的 JSON 转换

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		progressDialog = new ProgressDialog(this);
		gson = new Gson();
	}
}

/*
 * Stores the host activity when the fragment attaches so subclasses can reach it; it stays null
 * before onAttach.
 */
package com.velnevik.tourism.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * 所有页面 Fragment 的基类。mActivity 在 onAttach 时赋值，之后的生命周期方法都可以使用。
 */
public class BaseFragment extends Fragment {
	protected Activity mActivity; // 宿主界面

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = getActivity();
	}
}

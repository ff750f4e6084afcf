/*
 * Pairs each of two app-wide broadcasts, log-off and activity restart, with a register method and
 * a send method that share one action string. A receiver registered through one of these methods
 * gets every broadcast sent through the matching send method. The caller must later unregister it
 * on the same Context.
 */
package com.velnevik.tourism.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 广播接收器统一管理类
 *
 */
public class BroadcastUtil {

	/**
	 * Action names are plain strings, so any sender that uses the same text also triggers these
	 * receivers.
	 */
	private static String ACTION_LOGOFF = "BroadcastUtil.ACTION_LOGOFF";
	/**
	 * 注册退出广播
	 * @param context
	 * @param receiver
	 */
	public static void registLogoffBroadcast(Context context, BroadcastReceiver receiver){
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_LOGOFF);
		context.registerReceiver(receiver, filter);
	}
	
	public static void sendLogoffBroadCast(Context context){
		Intent intent = new Intent(ACTION_LOGOFF);
		// Delivered to every receiver currently registered for this action, not just one.
		context.sendBroadcast(intent);
	}

	private static String ACTION_RESTART_ACTIVITY = "BroadcastUtil.RESTARRT_ACITVITY";
	/**
	 * 注册activity重启广播
	 * @param context
	 * @param receiver
	 */
	public static void registRestartActivity(Context context, BroadcastReceiver receiver){
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_RESTART_ACTIVITY);
		context.registerReceiver(receiver, filter);
	}

	public static void sendRestartActivity(Context context){
		Intent intent = new Intent(ACTION_RESTART_ACTIVITY);
		// Like the log-off broadcast, this reaches all receivers registered through
		// registRestartActivity.
		context.sendBroadcast(intent);
	}
	
	
}

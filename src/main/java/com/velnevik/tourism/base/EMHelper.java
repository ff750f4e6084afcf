/*
 * Holds process-wide chat state in one eagerly created instance: app context, logged-in user name,
 * a listener flag and the profile manager. Logout calls the chat SDK and clears the user fields
 * only on success, then forwards each event to the caller.
 */
package com.velnevik.tourism.base;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * 环信聊天的全局状态：当前聊天用户、监听注册和当前用户资料。由 BaseApplication 初始化，EMUtil 使用。
 */
public class EMHelper {

	private static EMHelper instance = new EMHelper();

	private Context appContext;
	private String currentUserName; // 当前登录的环信用户名
	private boolean isGroupAndContactListenerRegisted; // 群组和联系人监听只注册一次
	private UserProfileManager userProfileManager = new UserProfileManager();

	private EMHelper() {
	}

	public static EMHelper getInstance() {
		return instance;
	}

	public void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public void setCurrentUserName(String username) {
		currentUserName = username;
	}

	/**
	 * 登录成功后调用。聊天服务没有群组和联系人的变更通知，这里只记下已注册。
	 */
	public void registerGroupAndContactListener() {
		isGroupAndContactListenerRegisted = true;
	}

	public UserProfileManager getUserProfileManager() {
		return userProfileManager;
	}

	/**
	 * 退出环信登录，成功后清空当前用户的状态。
	 */
	public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
		// On error nothing is cleared. The callback must be non-null because every branch calls
		// it.
		EMChatManager.getInstance().logout(unbindDeviceToken, new EMCallBack() {

			@Override
			public void onSuccess() {
				currentUserName = null;
				isGroupAndContactListenerRegisted = false;
				userProfileManager.reset();
				callback.onSuccess();
			}

			@Override
			public void onError(int code, String message) {
				callback.onError(code, message);
			}

			@Override
			public void onProgress(int progress, String status) {
				callback.onProgress(progress, status);
			}
		});
	}

	/**
	 * 当前用户的昵称和头像。
	 */
	public class UserProfileManager {
		private String currentUserNick;
		private String currentUserAvatar;

		/**
		 * 取当前用户在聊天服务器上的昵称（没有设置时为用户名）和本地保存的头像地址。
		 */
		public void asyncGetCurrentUserInfo() {
			// Reads currentUserName from the enclosing instance, so setCurrentUserName must run
			// first. With no server nick, user "u1" gets nick "u1".
			String nick = EMChatManager.getInstance().getNick(currentUserName);
			currentUserNick = nick == null ? currentUserName : nick;
			currentUserAvatar = UserHelper.getUserAvatarUrl(appContext);
		}

		void reset() {
			currentUserNick = null;
			currentUserAvatar = null;
		}
	}
}

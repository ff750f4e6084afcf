/*
 * Logs the user into the chat SDK and, when login fails with error -1005, registers the account on
 * the server and tries again; it can then send the chat user id to the app's profile service.
 * login, registUser and setPutDatum call each other through callbacks: a failed login can lead to
 * registUser, which logs in again when registration succeeds, and a successful login can end in
 * setPutDatum. onFinishTask is handed along this chain and run where the chain stops. With an
 * empty name or password, login returns and nothing runs. Group creation, group deletion, group
 * text messages and logout are thin wrappers over the SDK.
 */
package com.velnevik.tourism.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.velnevik.tourism.base.EMHelper;
import com.velnevik.tourism.base.UserHelper;
import com.velnevik.tourism.module.network.MineDatumTool;

import java.io.UnsupportedEncodingException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class EMUtil {

	/**
	 * Created eagerly and shared by all callers, so mContext and registCount are common to every
	 * login chain.
	 */
	private static EMUtil _instance = new EMUtil();

	private EMUtil() {

	}

	public static EMUtil getInstance() {
		return _instance;
	}

	/**
	 * setContext must be called before setPutDatum runs, because the token, the user id and the
	 * locally saved id all go through this context.
	 */
	private Context mContext;

	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Counts registrations in the current login chain. Trace: the first -1005 takes it from 0 to 1
	 * and registers; the second takes it to 2 and registers again; the third finds 2, resets it to
	 * 0 and runs the task.
	 */
	private int registCount = 0;

	/**
	 * When setDatum is true, a successful login also sends the chat id to the profile service.
	 * registUser always passes true.
	 */
	public void login(String currentUsername, String currentPassword,
			final Runnable onFinishTask, final boolean setDatum) {
		if (!TextUtils.isEmpty(currentUsername)
				&& !TextUtils.isEmpty(currentPassword)) {
			EMChatManager.getInstance().login(currentUsername,
					currentPassword, new EMCallBack() {
						@Override
						public void onSuccess() {
							registCount = 0;
							// 登陆成功，保存用户名
							EMHelper.getInstance().setCurrentUserName(
									currentUsername);

							EMHelper.getInstance()
									.registerGroupAndContactListener();
							// 此处为了确保对群信息的改变能够及时的更新
							EMGroupManager.getInstance().loadAllGroups();

							EMChatManager.getInstance().loadAllConversations();
							EMHelper.getInstance().getUserProfileManager()
									.asyncGetCurrentUserInfo();
							// The id that is sent is the one the SDK reports as the current user,
							// not the currentUsername argument.
							if (setDatum) {
								String huanxinId = EMChatManager.getInstance()
										.getCurrentUser();
								setPutDatum(huanxinId, onFinishTask);
							} else {
								onFinishTask.run();
							}

						}

						@Override
						public void onProgress(int progress, String status) {
						}

						@Override
						public void onError(int code, String message) {
							// 这里如果返回的code是-1005则表示是没有环信这个用户，然后就是进行注册。这里我只注册了2次，
							// 正常是不会出现这个情况
							if (code == -1005
									&& registCount < 2) {
								// The count is raised before registering, so the login that
								// follows the registration sees the new value.
								registCount = registCount + 1;
								EMUtil.this.registUser(currentUsername, currentPassword, onFinishTask);
							} else {
								// Any other error code, or -1005 once the limit is reached, clears
								// the counter for the next chain and ends this one.
								registCount = 0;
								onFinishTask.run();
							}
						}
					});
		}
	}

	/**
	 * Sends the id under the field name easemobUserId, using the stored token and user id. The id
	 * is saved locally only if the reply is taskSuccessful. The task runs whether the request
	 * succeeds, fails, or cannot be encoded.
	 */
	public void setPutDatum(final String easemobUserId, final Runnable onFinishTask) {
		String token = UserHelper.getUserToken(mContext);
		String userId = UserHelper.getUserId(mContext);
		try {
			MineDatumTool.GetDatumRequestListener putDatumRequestListener = new MineDatumTool.GetDatumRequestListener() {
				public void getDatumCallBack(String isSuccess, String data) {

					if (isSuccess.equals("taskSuccessful")) {

						Log.i("testLog", "Mine success Datum data : " + data);

						UserHelper.saveUserInfo(mContext, "UserSPUSERHUANXINID", easemobUserId);

					} else {
						Log.i("testLog", "setPutDatum 请求失败");
					}
					onFinishTask.run();

				}
			};
			MineDatumTool.getInstance().sendPutMineDatumRequest(mContext,
					token, userId, "easemobUserId", easemobUserId,
					putDatumRequestListener);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Log.i("testLog", "setPutDatum请求失败");
			onFinishTask.run();
		}
	}

	/**
	 * Blocks on a server call, which is why registUser runs it on an io thread. Returns true if
	 * the account is created or the error code is -1015, and false for any other code.
	 */
	private boolean doRegister(String username, String pwd) {
		try {
			EMChatManager.getInstance().createAccountOnServer(username, pwd);
			return true;
		} catch (final EaseMobException e) {
			int errorCode = e.getErrorCode();
			// 只有错误码-1015时仍视为可以登录
			if (errorCode == -1001) {
				return false;
			} else if (errorCode == -1015) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * 创建群组
	 * 
	 * @param subject
	 *            群聊名称
	 * @param desc
	 *            群聊描述
	 * @param maxNum
	 *            群最大成员数
	 * @return 群组对象，失败时为null
	 */
	public EMGroup createEMGroup(String subject, String desc, int maxNum) {
		// 群最大成员数不能超过2000
		if (maxNum > 2000) {
			// Returns before contacting the server, so callers get null for an oversized group
			// just as they do for a server error. A maxNum of exactly 2000 is accepted.
			return null;
		}
		// Stays null if createPublicGroup throws, because the exception is swallowed. The new
		// group has an empty initial member list.
		EMGroup emGroup = null;
		try {
			emGroup = EMGroupManager.getInstance().createPublicGroup(subject,
					desc, new String[] {}, false, maxNum);
		} catch (EaseMobException e) {
		}

		return emGroup;
	}

	/**
	 * 发送消息
	 */
	public void sendMsg(String username, String content) {
		// 获取到与聊天人的会话对象。参数username为聊天人的userid或者groupid，后文中的username皆是如此
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(username);
		// 创建一条文本消息
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// The chat type is fixed to group chat, whatever kind of id is passed in.
		message.setChatType(EMMessage.ChatType.GroupChat);
		// 设置消息body
		TextMessageBody txtBody = new TextMessageBody(content);
		message.addBody(txtBody);
		// 设置要发给谁,用户username或者群聊groupid
		message.setReceipt(username);
		// The message is added to the local conversation before it is sent. All the send callbacks
		// are empty, so a failed delivery is not reported.
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * 删除群（解散群）
	 * 
	 * @param groupId
	 * @throws EaseMobException
	 */
	public void deleteGroup(String groupId) throws EaseMobException {
		// 删除并退出群，同时服务器上群也会删除
		EMGroupManager.getInstance().exitAndDeleteGroup(groupId);
	}

	/**
	 * Runs doRegister on an io thread and handles its result on the main thread. On success it
	 * logs in again with setDatum true; on failure it runs onFinishTask.
	 */
	public void registUser(final String userName, final String pwd,
			final Runnable onFinishTask) {
		Observable.create(new Observable.OnSubscribe<Boolean>() {
			@Override
			public void call(Subscriber<? super Boolean> subscriber) {
				boolean doRegisterResult = EMUtil.this.doRegister(userName,
						pwd);
				subscriber.onNext(doRegisterResult);
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Boolean>() {
					/**
					 * Invoked when Observable emits item.
					 * 
					 * @param doRegisterResult
					 */
					@Override
					public void call(Boolean doRegisterResult) {
						if (doRegisterResult) {
							EMUtil.this.login(userName, pwd, onFinishTask, true);
						} else {
							onFinishTask.run();
						}

					}
				});
	}

	/**
	 * 退出环信登录
	 * 
	 * @param ct
	 */
	public void logout(Activity ct) {
		// Passes true to the helper's logout. The callbacks are empty, so the caller gets no
		// signal of success or failure.
		EMHelper.getInstance().logout(true, new EMCallBack() {

			@Override
			public void onSuccess() {

			}

			@Override
			public void onError(int code, String message) {

			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}
}

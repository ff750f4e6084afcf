/*
 * Issues the user-profile requests through BaseRequest, each carrying the caller's token: profile
 * by id, overviews, the follows list, profile edits, and background or avatar uploads. Each method
 * builds a relative path from the user id, starts the request and forwards the outcome to a
 * GetDatumRequestListener. Success passes "taskSuccessful" with the reply, and failure passes
 * "taskFailed" with an empty string. A single lazily created instance serves all callers and holds
 * no other state.
 */
package com.velnevik.tourism.module.network;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

public class MineDatumTool {
	/**
	 * Set lazily by getInstance and never cleared.
	 */
	static MineDatumTool mMineDatumTool;

	private MineDatumTool() {

	}

	/**
	 * Same double-checked lazy creation as the other request tools: the inner null test keeps two
	 * racing threads from each creating an instance.
	 */
	public static MineDatumTool getInstance() {
		if (mMineDatumTool == null) {
			synchronized (MineDatumTool.class) {
				if (mMineDatumTool == null) {
					mMineDatumTool = new MineDatumTool();
				}
			}
		}
		return mMineDatumTool;
	}

	public interface GetDatumRequestListener {
		void getDatumCallBack(String status, String json);
	}

	/**
	 * GET user/{userId}; userId is a String and goes into the path as given, e.g. "12" gives
	 * user/12.
	 */
	public void sendGetDatumRequest(Activity activity, String userToken,
									String userId, final GetDatumRequestListener listener)
			throws UnsupportedEncodingException {
		BaseRequest mBaseRequest = new BaseRequest(activity,
				BaseRequest.RequestMethod.GET, "", "user/" + userId);
		mBaseRequest.setToken(userToken);
		mBaseRequest.execute("");
		mBaseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
			@Override
			public void taskSuccessful(String pJsonStr) {
				Log.i("testLog", "taskSuccessful json :" + pJsonStr);
				listener.getDatumCallBack("taskSuccessful",pJsonStr);
			}

			@Override
			public void taskFailed() {
				Log.i("testLog", "taskFailed ");
				listener.getDatumCallBack("taskFailed","");
			}
		});

	}

	public void sendBaseDatumRequest(Activity activity, String userToken,
									 String userId, final GetDatumRequestListener listener) {
		// The overview path adds a suffix, e.g. "12" gives user/12/overview.
		BaseRequest mBaseRequest = new BaseRequest(activity,
				BaseRequest.RequestMethod.GET, "", "user/" + userId
						+ "/overview");
		mBaseRequest.setToken(userToken);
		mBaseRequest.execute("");
		mBaseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
			@Override
			public void taskSuccessful(String pJsonStr) {
				Log.i("testLog", "taskSuccessful json :" + pJsonStr);
				listener.getDatumCallBack("taskSuccessful",pJsonStr);
			}

			@Override
			public void taskFailed() {
				Log.i("testLog", "taskFailed ");
				listener.getDatumCallBack("taskFailed","");
			}
		});
	}

	public void sendOtherUserBaseDatumRequest(Activity activity,
											  String userToken, String userId, String otherUserId,
											  final GetDatumRequestListener listener)
			throws UnsupportedEncodingException {
		// userId comes before otherUserId in the path, e.g. 12 and 34 give user/12/overview/34.
		BaseRequest mBaseRequest = new BaseRequest(activity,
				BaseRequest.RequestMethod.GET, "", "user/" + userId
						+ "/overview/" + otherUserId);
		mBaseRequest.setToken(userToken);
		mBaseRequest.execute("");
		mBaseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
			@Override
			public void taskSuccessful(String pJsonStr) {
				Log.i("testLog", "taskSuccessful json :" + pJsonStr);
				listener.getDatumCallBack("taskSuccessful", pJsonStr);
			}

			@Override
			public void taskFailed() {
				Log.i("testLog", "taskFailed ");
				listener.getDatumCallBack("taskFailed","");
			}
		});
	}

	// 获得我的粉丝
	public void sendGetMineFansRequest(Activity activity, String userToken,
									   String userId, final GetDatumRequestListener listener)
			throws UnsupportedEncodingException {
		// The path is user/follows/{userId}, e.g. user/follows/12.
		BaseRequest mBaseRequest = new BaseRequest(activity,
				BaseRequest.RequestMethod.GET, "", "user/follows/" + userId);
		mBaseRequest.setToken(userToken);
		mBaseRequest.execute("");
		mBaseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
			@Override
			public void taskSuccessful(String pJsonStr) {
				Log.i("testLog", "taskSuccessful json :" + pJsonStr);
				listener.getDatumCallBack("taskSuccessful",pJsonStr);
			}

			@Override
			public void taskFailed() {
				Log.i("testLog", "taskFailed ");
				listener.getDatumCallBack("taskFailed","");
			}
		});
	}

	/**
	 * 保存修改后的数据至服务器
	 *
	 * @throws UnsupportedEncodingException
	 */
	public void sendPutMineDatumRequest(Context activity, String userToken,
										String userId, String tag, String changeStr,
										final GetDatumRequestListener listener)
			throws UnsupportedEncodingException {
		// JSONObject.quote quotes and escapes both key and value, so tag "sex" and changeStr "1"
		// yield {"sex": "1" }; the value is always sent as a JSON string, even when it looks
		// numeric.
		String json = "{" + JSONObject.quote(tag) + ":" + " " + JSONObject.quote(changeStr)
				+ " }";
		BaseRequest mBaseRequest = new BaseRequest(activity,
				BaseRequest.RequestMethod.PUT, json, "user/" + userId);
		mBaseRequest.setToken(userToken);
		mBaseRequest.execute(json);
		mBaseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
			@Override
			public void taskSuccessful(String pJsonStr) {
				Log.i("testLog", "taskSuccessful json :" + pJsonStr);
				listener.getDatumCallBack("taskSuccessful",pJsonStr);
			}

			@Override
			public void taskFailed() {
				Log.i("testLog", "taskFailed ");
				listener.getDatumCallBack("taskFailed","");
			}
		});
	}

	/**
	 * Overload that sends a caller-built JSON document as it is, to the same user/{userId} path as
	 * the one-field version.
	 */
	public void sendPutMineDatumRequest(Context activity, String userToken,
										String userId, String jsonData,
										final GetDatumRequestListener listener)
			throws UnsupportedEncodingException {
		// A null jsonData sends nothing and never calls the listener, so a caller waiting on it
		// gets no reply at all.
		if (jsonData != null) {
			String json = jsonData;
			BaseRequest mBaseRequest = new BaseRequest(activity,
					BaseRequest.RequestMethod.PUT, json, "user/" + userId);
			mBaseRequest.setToken(userToken);
			mBaseRequest.execute(json);
			mBaseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
				@Override
				public void taskSuccessful(String pJsonStr) {
					Log.i("testLog", "taskSuccessful json :" + pJsonStr);
					listener.getDatumCallBack("taskSuccessful",pJsonStr);
				}

				@Override
				public void taskFailed() {
					Log.i("testLog", "taskFailed ");
					listener.getDatumCallBack("taskFailed","");
				}
			});
		}
	}

	public void sendUploadBg(Activity activity, String userToken,
							 String userId, String path, final GetDatumRequestListener listener)
			throws UnsupportedEncodingException {
		// Uploads a background image with the POST_BG method to user/{userId}/background, e.g.
		// user/12/background.
		BaseRequest mBaseRequest = new BaseRequest(activity,
				BaseRequest.RequestMethod.POST_BG, "", "user/" + userId
						+ "/background");
		// The file path and the token are both set before execute, so the request is fully
		// configured when it starts.
		mBaseRequest.setFilePath(path);
		mBaseRequest.setToken(userToken);
		mBaseRequest.execute("");
		mBaseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
			@Override
			public void taskSuccessful(String pJsonStr) {
				Log.i("testLog", "taskSuccessful json :" + pJsonStr);
				listener.getDatumCallBack("taskSuccessful",pJsonStr);
			}

			@Override
			public void taskFailed() {
				Log.i("testLog", "taskFailed ");
				listener.getDatumCallBack("taskFailed","");
			}
		});
	}

	public void sendUploadIcon(Activity activity, String userToken,
							   String userId, String path, final GetDatumRequestListener listener)
			throws UnsupportedEncodingException {
		// Avatar counterpart of sendUploadBg: the POST_AVATAR method to user/{userId}/avatar, with
		// the file path also set before execute.
		BaseRequest mBaseRequest = new BaseRequest(activity,
				BaseRequest.RequestMethod.POST_AVATAR, "", "user/" + userId
						+ "/avatar");
		mBaseRequest.setFilePath(path);
		mBaseRequest.setToken(userToken);
		mBaseRequest.execute("");
		mBaseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
			@Override
			public void taskSuccessful(String pJsonStr) {
				Log.i("testLog", "taskSuccessful json :" + pJsonStr);
				listener.getDatumCallBack("taskSuccessful",pJsonStr);
			}

			@Override
			public void taskFailed() {
				Log.i("testLog", "taskFailed ");
				listener.getDatumCallBack("taskFailed","");
			}
		});
	}
}

/*
 * Sends sign-in credentials through BaseRequest and passes the raw reply to a one-method listener,
 * using the same lazy singleton pattern as the other request tools.
 */
package com.velnevik.tourism.module.network;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

public class LoginRequestTool {
	static LoginRequestTool mLoginRequestTool;

	private LoginRequestTool() {

	}

	public static LoginRequestTool getInstance() {
		if (mLoginRequestTool == null) {
			synchronized (LoginRequestTool.class) {
				if (mLoginRequestTool == null) {
					mLoginRequestTool = new LoginRequestTool();
				}
			}
		}
		return mLoginRequestTool;
	}

	public interface LoginRequestListener {
		void loginCallBack(String str);
	}

	public void sendLoginRequest(Activity activity, String phoneNum,
			String psw, final LoginRequestListener listener)
			throws UnsupportedEncodingException {

		// JSONObject.quote adds the surrounding quotes and escapes quotes and backslashes, so
		// phone 123 and password a"b give {"mobileNum":"123","password":"a\"b"}.
		String json = "{" + "\"mobileNum\":" + JSONObject.quote(phoneNum) + ","
				+ "\"password\":" + JSONObject.quote(psw) + "}";
		BaseRequest mBaseRequest = new BaseRequest(activity,
				BaseRequest.RequestMethod.POST, json, "signin");
		mBaseRequest.execute(json);
		mBaseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
			@Override
			public void taskSuccessful(String pJsonStr) {
				// the sign-in response carries the session token, so it is not logged
				Log.i("testLog", "taskSuccessful");
				listener.loginCallBack(pJsonStr);
			}

			@Override
			public void taskFailed() {
				Log.i("testLog", "taskFailed ");
				// Failure is signalled only by an empty string, so listeners must treat "" as a
				// failed sign-in.
				listener.loginCallBack("");
			}
		});
	}
}

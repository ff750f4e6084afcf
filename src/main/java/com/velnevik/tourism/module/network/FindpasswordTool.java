/*
 * Sends a password-reset POST to the findpassword path through a lazily created singleton. The
 * phone number, new password and security code are escaped into a JSON body, and the server's
 * reply reaches the listener as the raw body, or "" when the request fails.
 */
package com.velnevik.tourism.module.network;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

public class FindpasswordTool {
	static FindpasswordTool mFindpasswordTool;

	private FindpasswordTool() {

	}

	/**
	 * Creates the instance on first use, checking again under the class lock.
	 */
	public static FindpasswordTool getInstance() {
		if (mFindpasswordTool == null) {
			synchronized (FindpasswordTool.class) {
				if (mFindpasswordTool == null) {
					mFindpasswordTool = new FindpasswordTool();
				}
			}
		}
		return mFindpasswordTool;
	}

	public void sendFindpasswordRequest(Activity ac, String phone, String psw,
			String msg, final FindpasswordRequestListener listener)
			throws UnsupportedEncodingException {
		// JSONObject.quote wraps each value in quotes and escapes it, so a password ab"c becomes
		// "ab\"c" and the body stays valid JSON.
		String json = "{\"mobileNum\":" + JSONObject.quote(phone) + ","
				+ "\"password\":" + JSONObject.quote(psw) + ","
				+ "\"securityCode\":" + JSONObject.quote(msg) + "}";
		BaseRequest baseRequest = new BaseRequest(ac, BaseRequest.RequestMethod.POST,
				json, "findpassword");
		baseRequest.execute(json);
		// The handler is attached after execute; when this runs on the main thread, onPostExecute
		// is queued behind it and sees the handler.
		baseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
			@Override
			public void taskSuccessful(String json) {
				Log.i("testLog", "taskSuccessful json :" + json);
				listener.FindpasswordCallBack(json);

			}

			@Override
			public void taskFailed() {
				Log.i("testLog", "taskFailed ");
				listener.FindpasswordCallBack("");
			}
		});
	}

	public interface FindpasswordRequestListener {
		public void FindpasswordCallBack(String data);
	}
}

/*
 * Issues four follow-related calls, each a BaseRequest carrying the caller's token. Each call
 * reports through FollowRequestListener with the tag "taskSuccessful" and the body, or
 * "taskFailed" and "". The follows and followers lists are wrapped under a categoryList key.
 * Adding a follow is a GET and removing one a DELETE on the same user/follow/id/otherId path.
 */
package com.velnevik.tourism.module.network;

import android.app.Activity;
import android.util.Log;

import java.io.UnsupportedEncodingException;

public class FollowRequestTool {
	static FollowRequestTool mFollowRequestTool;

	private FollowRequestTool() {

	}

	public static FollowRequestTool getInstance() {
		if (mFollowRequestTool == null) {
			synchronized (FollowRequestTool.class) {
				if (mFollowRequestTool == null) {
					mFollowRequestTool = new FollowRequestTool();
				}
			}
		}
		return mFollowRequestTool;
	}

	public void sendFollowRequest(Activity ac, String token, String id,
			final FollowRequestListener listener)
			throws UnsupportedEncodingException {

		// For id 7 the path is user/follows/7.
		BaseRequest baseRequest = new BaseRequest(ac, BaseRequest.RequestMethod.GET, "",
				"user/follows/" + id);
		baseRequest.setToken(token);
		// The empty argument fills params[0], which GET ignores.
		baseRequest.execute("");
		baseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
			@Override
			public void taskSuccessful(String json) {
				Log.i("testLog", "taskSuccessful json :" + json);
				// Wraps the body so a reply such as [..] reaches the caller as {"categoryList":
				// [..]}.
				listener.getResponse("taskSuccessful", "{\"categoryList\": "
						+ json + "}");

			}

			@Override
			public void taskFailed() {
				Log.i("testLog", "taskFailed ");
				listener.getResponse("taskFailed", "");
			}
		});
	}

	public void sendFollowersRequest(Activity ac, String token, String id,
			final FollowRequestListener listener)
			throws UnsupportedEncodingException {

		BaseRequest baseRequest = new BaseRequest(ac, BaseRequest.RequestMethod.GET, "",
				"user/followers/" + id);
		baseRequest.setToken(token);
		baseRequest.execute("");
		baseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
			@Override
			public void taskSuccessful(String json) {
				Log.i("testLog", "taskSuccessful json :" + json);
				listener.getResponse("taskSuccessful", "{\"categoryList\": "
						+ json + "}");

			}

			@Override
			public void taskFailed() {
				Log.i("testLog", "taskFailed ");
				listener.getResponse("taskFailed", "");
			}
		});
	}

	public void sendAddWatchRequest(Activity ac, String token, String id,
			String otherId, final FollowRequestListener listener)
			throws UnsupportedEncodingException {

		// Adding a follow uses GET on user/follow/id/otherId, the same path that
		// sendCancelWatchRequest sends as DELETE.
		BaseRequest baseRequest = new BaseRequest(ac, BaseRequest.RequestMethod.GET, "",
				"user/follow/" + id + "/" + otherId);
		baseRequest.setToken(token);
		baseRequest.execute("");
		baseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
			@Override
			public void taskSuccessful(String json) {
				Log.i("testLog", "taskSuccessful json :" + json);
				listener.getResponse("taskSuccessful", json);

			}

			@Override
			public void taskFailed() {
				Log.i("testLog", "taskFailed ");
				listener.getResponse("taskFailed", "");
			}
		});
	}

	public void sendCancelWatchRequest(Activity ac, String token, String id,
			String otherId, final FollowRequestListener listener)
			throws UnsupportedEncodingException {

		// DELETE sends no body; the JSON argument to execute is unused.
		BaseRequest baseRequest = new BaseRequest(ac, BaseRequest.RequestMethod.DELETE, "",
				"user/follow/" + id + "/" + otherId);
		baseRequest.setToken(token);
		baseRequest.execute("");
		baseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
			@Override
			public void taskSuccessful(String json) {
				Log.i("testLog", "taskSuccessful json :" + json);
				listener.getResponse("taskSuccessful", json);

			}

			@Override
			public void taskFailed() {
				Log.i("testLog", "taskFailed ");
				listener.getResponse("taskFailed", "");
			}
		});
	}

	/**
	 * tag is either "taskSuccessful" or "taskFailed"; json is "" on failure.
	 */
	public interface FollowRequestListener {
		public void getResponse(String tag, String json);
	}
}

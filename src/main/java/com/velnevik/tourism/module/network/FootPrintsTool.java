/*
 * Reads and adds a user's travel footprints through a singleton. A GET on track/id returns the
 * list; a POST to the same path sends destination, travel time and classification as a JSON body.
 * Both pass the raw body to the listener tagged "taskSuccessful", or "" tagged "taskFailed".
 */
package com.velnevik.tourism.module.network;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

public class FootPrintsTool {
	static FootPrintsTool mFootPrintsTool;

	private FootPrintsTool() {

	}

	public static FootPrintsTool getInstance() {
		if (mFootPrintsTool == null) {
			synchronized (FootPrintsTool.class) {
				if (mFootPrintsTool == null) {
					mFootPrintsTool = new FootPrintsTool();
				}
			}
		}
		return mFootPrintsTool;
	}

	public void sendGetFootPrintsRequest(Activity ac, String token, String id,
			final FootPrintsRequestListener listener)
			throws UnsupportedEncodingException {

		// For id 42 this GETs track/42 on the default base.
		BaseRequest baseRequest = new BaseRequest(ac, BaseRequest.RequestMethod.GET, "",
				"track/" + id);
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
	 * The id comes before the token here, the reverse of sendGetFootPrintsRequest.
	 */
	public void sendAddFootPrints(Activity ac, String id, String token,
			String loca, String date, String tag,
			final FootPrintsRequestListener listener)
			throws UnsupportedEncodingException {
		// Each value is escaped by JSONObject.quote, so loca Paris gives { "destination": "Paris",
		// ... }.
		String json = "{ \"destination\": " + JSONObject.quote(loca) + ","
				+ " \"travelTime\": " + JSONObject.quote(date) + ","
				+ " \"classify\": " + JSONObject.quote(tag) + " }";
		BaseRequest baseRequest = new BaseRequest(ac, BaseRequest.RequestMethod.POST,
				json, "track/" + id);
		baseRequest.setToken(token);
		baseRequest.execute(json);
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

	public interface FootPrintsRequestListener {
		public void getResponse(String tag, String json);
	}
}

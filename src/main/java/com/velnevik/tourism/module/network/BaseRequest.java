/*
 * Runs one HTTP call to a fixed server on an AsyncTask background thread and hands the response
 * body back on the UI thread through a RequestTaskHandler. A caller builds it with a method kind
 * and a server path, sets the token, file path or prefix, then calls execute with the JSON body as
 * the first parameter. doInBackground checks connectivity, createRequest picks the timeouts,
 * headers and body for the method, and onPostExecute passes the result to taskSuccessful or
 * taskFailed. No connection, a thrown call, a non-2xx status and an unreadable body all end as the
 * empty string.
 */
package com.velnevik.tourism.module.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.velnevik.tourism.utils.TourismUtils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

public class BaseRequest extends AsyncTask<String, Integer, String> {

	private final Context mActivity;
	/**
	 * Holds the RequestMethod value, which createRequest compares against each constant's name to
	 * choose a branch.
	 */
	private String mMethod;
	/**
	 * Read in onPostExecute, so it must be set before that callback runs.
	 */
	private RequestTaskHandler taskHandler;
	/**
	 * A fresh client per request; createRequest sets its timeouts just before the call is made.
	 */
	private OkHttpClient client;
	public static final MediaType JSON = MediaType
			.parse("application/json; charset=utf-8");
	/**
	 * Only the GET branch of createRequest builds its URL from this base; setPreFix can replace
	 * it.
	 */
	private String preFix = "https://server.example:9000";
	private String serverPath;
	/**
	 * Sent as the X-Auth-Token header on every request.
	 */
	private String token;
	/**
	 * Local image path used by the four multipart upload methods.
	 */
	private String filePath;

	/**
	 * Each constant's value equals its name, so the RequestMethod.GET + "" comparisons in
	 * createRequest, which use the name from toString, match getValue().
	 */
	public enum RequestMethod {
		POST("POST"), POST_AVATAR("POST_AVATAR"), POST_BG("POST_BG"), POST_PICTURE(
				"POST_PICTURE"), POST_PHOTO("POST_PHOTO"), GET("GET"), PUT(
						"PUT"), DELETE("DELETE");

		private final String value;

		private RequestMethod(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

	}

	/**
	 * Only stores settings; the request itself is built later in doInBackground.
	 */
	public BaseRequest(Context activity, RequestMethod method, String url,
			String path) {
		mActivity = activity;
		client = new OkHttpClient();
		mMethod = method.getValue();
		serverPath = path;
	}

	public void setTaskHandler(RequestTaskHandler taskHandler) {
		this.taskHandler = taskHandler;
	}

	/**
	 * A null or empty prefix is ignored and the current base is kept.
	 */
	public void setPreFix(String pre) {
		if (!TextUtils.isEmpty(pre)) {
			preFix = pre;
		}
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * params[0] is the JSON body for POST and PUT; GET, DELETE and the uploads ignore it, but the
	 * array still needs one element.
	 */
	@Override
	protected String doInBackground(String... params) {
		String result = "";
		// A null token becomes "" so the header builder gets a non-null value.
		if (token == null || "".equals(token)) {
			token = "";
		}
		boolean isConnect = checkConnectStatus();
		if (isConnect) {
			Request request = createRequest(mMethod, params[0]);
			Response response = null;
			try {
				// Blocks the background thread until the server answers or a timeout or I/O error
				// throws.
				response = client.newCall(request).execute();
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("testLog", "Exception : " + e.toString());
			}
			if (response != null) {
				// On a non-2xx status the body is closed to release the connection and "" is
				// returned.
				if (!response.isSuccessful()) {
					Log.i("testLog", "Exception : " + response);
					try {
						response.body().close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return result;
				} else
					try {
						// string() reads the whole body and closes it.
						result = response.body().string();
						return result;
					} catch (IOException e) {
						e.printStackTrace();
						Log.i("testLog", "Exception : " + e.toString());
					}
			}
		}

		return result;
	}

	/**
	 * Uses the app-wide context from TourismUtils, not the task's context, so it can be called
	 * statically; true only when an active network exists and reports itself available.
	 */
	public static boolean checkConnectStatus() {
		ConnectivityManager cm = (ConnectivityManager) TourismUtils
				.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * taskSuccessful gets the raw response body; taskFailed carries no detail.
	 */
	public interface RequestTaskHandler {
		void taskSuccessful(String json);

		void taskFailed();
	}

	/**
	 * Multipart methods need this set first, because their branches call replaceAll on the stored
	 * path.
	 */
	public void setFilePath(String file) {
		if (!TextUtils.isEmpty(file)) {
			filePath = file;
		} else {
			filePath = "";
		}
	}

	private static final MediaType MEDIA_TYPE_PNG = MediaType
			.parse("image/png");

	/**
	 * Plain JSON methods get a 50 s connect and 30 s read and write timeout; image uploads get 200
	 * s and 100 s. Every request carries X-Auth-Token, X-Api-Key and a Datetime header formatted
	 * from the device clock in its default time zone.
	 */
	@SuppressWarnings("deprecation")
	private Request createRequest(String mMethod, String json) {
		Request request = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long time = System.currentTimeMillis();
		Log.i("testLog", "time :" + sdf.format(time));

		if (mMethod.equals(RequestMethod.GET + "")) {

			client.setConnectTimeout(50000, TimeUnit.MILLISECONDS);
			client.setReadTimeout(30000, TimeUnit.MILLISECONDS);
			client.setWriteTimeout(30000, TimeUnit.MILLISECONDS);
			request = new Request.Builder()
					.addHeader("Content-Type", "applicatoin/json")
					.addHeader("X-Auth-Token", token)
					.addHeader("X-Api-Key", "android-app")
					.addHeader("Datetime", sdf.format(time))
					.url(preFix + "/" + serverPath).get()
					.build();
		} else if (mMethod.equals(RequestMethod.POST + "")) {

			client.setConnectTimeout(50000, TimeUnit.MILLISECONDS);
			client.setReadTimeout(30000, TimeUnit.MILLISECONDS);
			client.setWriteTimeout(30000, TimeUnit.MILLISECONDS);

			// The JSON media type adds charset=utf-8, so the body string is encoded as UTF-8.
			RequestBody body = RequestBody.create(JSON, json);
			request = new Request.Builder().addHeader("X-Auth-Token", token)
					.addHeader("Content-Type", "applicatoin/json")
					.addHeader("X-Api-Key", "android-app")
					.addHeader("Datetime", sdf.format(time))
					.url("https://server.example:9000" + "/" + serverPath)
					.post(body).build();
		} else if (mMethod.equals(RequestMethod.PUT + "")) {

			client.setConnectTimeout(50000, TimeUnit.MILLISECONDS);
			client.setReadTimeout(30000, TimeUnit.MILLISECONDS);
			client.setWriteTimeout(30000, TimeUnit.MILLISECONDS);
			RequestBody body = RequestBody.create(JSON, json);
			request = new Request.Builder()
					.addHeader("Content-Type", "applicatoin/json")
					.addHeader("X-Auth-Token", token)
					.addHeader("X-Api-Key", "android-app")
					.addHeader("Datetime", sdf.format(time))
					.url("https://server.example:9000" + "/" + serverPath).put(body)
					.build();
		} else if (mMethod.equals(RequestMethod.POST_PICTURE + "")) {
			// Longer timeouts give the file upload time to finish.
			client.setConnectTimeout(200000, TimeUnit.MILLISECONDS);
			client.setReadTimeout(100000, TimeUnit.MILLISECONDS);
			client.setWriteTimeout(100000, TimeUnit.MILLISECONDS);

			// Line breaks are stripped so a stored path ending in a newline still names the file.
			String dest = filePath.replaceAll("[\n\r]", "");
			Log.i("testLog", "filePath : " + dest);
			File file1 = new File(dest);
			Log.i("testLog", "file.getName : " + file1.getName());
			// One form part; its name is "picture" here, "photo", "background" or "avatar" in the
			// sibling branches, and it is typed image/png whatever the file holds.
			MultipartBuilder builder = new MultipartBuilder()
					.type(MultipartBuilder.FORM);
			builder.addFormDataPart("picture", file1.getName(),
					RequestBody.create(MEDIA_TYPE_PNG, file1));
			RequestBody requestBody = builder.build();
			request = new Request.Builder().addHeader("X-Auth-Token", token)
					.addHeader("X-Api-Key", "android-app")
					.addHeader("Datetime", sdf.format(time))
					.url("https://server.example:9000" + "/" + serverPath)
					.post(requestBody).build();
		} else if (mMethod.equals(RequestMethod.POST_PHOTO + "")) {
			client.setConnectTimeout(200000, TimeUnit.MILLISECONDS);
			client.setReadTimeout(100000, TimeUnit.MILLISECONDS);
			client.setWriteTimeout(100000, TimeUnit.MILLISECONDS);

			String dest = filePath.replaceAll("[\n\r]", "");
			Log.i("testLog", "filePath : " + dest);
			File file1 = new File(dest);
			Log.i("testLog", "file.getName : " + file1.getName());
			MultipartBuilder builder = new MultipartBuilder()
					.type(MultipartBuilder.FORM);
			builder.addFormDataPart("photo", file1.getName(),
					RequestBody.create(MEDIA_TYPE_PNG, file1));
			RequestBody requestBody = builder.build();
			request = new Request.Builder().addHeader("X-Auth-Token", token)
					.addHeader("X-Api-Key", "android-app")
					.addHeader("Datetime", sdf.format(time))
					.url("https://server.example:9000" + "/" + serverPath)
					.post(requestBody).build();
		} else if (mMethod.equals(RequestMethod.POST_BG + "")) {
			client.setConnectTimeout(200000, TimeUnit.MILLISECONDS);
			client.setReadTimeout(100000, TimeUnit.MILLISECONDS);
			client.setWriteTimeout(100000, TimeUnit.MILLISECONDS);

			String dest = filePath.replaceAll("[\n\r]", "");
			Log.i("testLog", "filePath : " + dest);
			File file1 = new File(dest);
			Log.i("testLog", "file.getName : " + file1.getName());
			MultipartBuilder builder = new MultipartBuilder()
					.type(MultipartBuilder.FORM);
			builder.addFormDataPart("background", file1.getName(),
					RequestBody.create(MEDIA_TYPE_PNG, file1));
			RequestBody requestBody = builder.build();
			request = new Request.Builder().addHeader("X-Auth-Token", token)
					.addHeader("X-Api-Key", "android-app")
					.addHeader("Datetime", sdf.format(time))
					.url("https://server.example:9000" + "/" + serverPath)
					.post(requestBody).build();
		} else if (mMethod.equals(RequestMethod.POST_AVATAR + "")) {
			client.setConnectTimeout(200000, TimeUnit.MILLISECONDS);
			client.setReadTimeout(100000, TimeUnit.MILLISECONDS);
			client.setWriteTimeout(100000, TimeUnit.MILLISECONDS);

			String dest = filePath.replaceAll("[\n\r]", "");
			Log.i("testLog", "filePath : " + dest);
			File file1 = new File(dest);
			Log.i("testLog", "file.getName : " + file1.getName());
			MultipartBuilder builder = new MultipartBuilder()
					.type(MultipartBuilder.FORM);
			builder.addFormDataPart("avatar", file1.getName(),
					RequestBody.create(MEDIA_TYPE_PNG, file1));
			RequestBody requestBody = builder.build();
			request = new Request.Builder().addHeader("X-Auth-Token", token)
					.addHeader("X-Api-Key", "android-app")
					.addHeader("Datetime", sdf.format(time))
					.url("https://server.example:9000" + "/" + serverPath)
					.post(requestBody).build();
		} else if (mMethod.equals(RequestMethod.DELETE + "")) {
			client.setConnectTimeout(50000, TimeUnit.MILLISECONDS);
			client.setReadTimeout(30000, TimeUnit.MILLISECONDS);
			client.setWriteTimeout(30000, TimeUnit.MILLISECONDS);
			request = new Request.Builder()
					.addHeader("Content-Type", "applicatoin/json")
					.addHeader("X-Auth-Token", token)
					.addHeader("X-Api-Key", "android-app")
					.addHeader("Datetime", sdf.format(time))
					.url("https://server.example:9000" + "/" + serverPath).delete()
					.build();
		}
		return request;
	}

	/**
	 * Runs on the UI thread. Every failure path in doInBackground returns the same "" literal, so
	 * the != check sends those results to taskFailed.
	 */
	@Override
	protected void onPostExecute(String data) {
		if (data != null && data != "") {
			taskHandler.taskSuccessful(data);
		} else {
			taskHandler.taskFailed();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}

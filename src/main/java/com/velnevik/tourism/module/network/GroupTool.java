/*
 * Wraps the tour-group, order, payment, favorite and easemob endpoints behind one lazily created
 * singleton, and reports each result to a GroupRequestListener as a status word plus a response
 * string. Lookups and view counting go through BaseRequest with a relative path and the user's
 * token. The order, payment, refund, favorite and easemob calls build OkHttp requests directly
 * against the absolute host, using one shared client and the same set of headers. Every direct
 * call except payOrder is asynchronous, while payOrder blocks and returns the body itself. Only
 * updateGroupEasemob moves its callback to the UI thread; the other OkHttp callbacks reach the
 * listener on OkHttp's worker thread.
 */
package com.velnevik.tourism.module.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;

public class GroupTool {

	/**
	 * Set lazily by getInstance and never cleared, so every caller shares this one instance and
	 * its client.
	 */
	static GroupTool mGroupTool;
	/**
	 * Media type for every request body built here; RequestBody.create attaches it as the body's
	 * own content type.
	 */
	public static final MediaType JSON = MediaType
			.parse("application/json; charset=utf-8");

	public static final MediaType IMAGE_TYPE = MediaType
			.parse("image/jpg");

	/**
	 * One OkHttp client serves all direct calls, so they share its connection pool and dispatcher.
	 */
	private final OkHttpClient client = new OkHttpClient();

	/**
	 * Status is "taskSuccessful" or "taskFailed"; json carries the reply text, or an empty string
	 * when a BaseRequest call fails.
	 */
	public interface GroupRequestListener {
		void getResponse(String status, String json);
	}

	private GroupTool() {

	}

	/**
	 * Double-checked creation: the unlocked test skips the lock once the instance exists, and the
	 * second test inside the lock stops two threads that both saw null from each building one.
	 */
	public static GroupTool getInstance() {
		if (mGroupTool == null) {
			synchronized (GroupTool.class) {
				if (mGroupTool == null) {
					mGroupTool = new GroupTool();
				}
			}
		}
		return mGroupTool;
	}

	/**
	 * Posts jsonPara as JSON to the order endpoint and returns at once; the listener is called
	 * later on OkHttp's worker thread.
	 */
	public void commitOrder(final Activity act, final String mUserToken, String jsonPara,
			final GroupRequestListener listener) {
		// The Datetime header is the device clock at call time in the default time zone, as
		// year-month-day hour:minute:second; the formatter is local to the call because
		// SimpleDateFormat is not thread-safe.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long currentTimeNum = System.currentTimeMillis();
		RequestBody body = RequestBody.create(JSON, jsonPara);
		Request request = new Request.Builder()
				.addHeader("X-Auth-Token", mUserToken)
				.addHeader("X-Api-Key", "android-app")
				.addHeader("Content-Type", "applicatoin/json")
				.addHeader("Datetime", format.format(currentTimeNum))
				.url("https://tour-api.example:9000/order").post(body).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				// A transport failure has no server reply, so the listener gets the toString of
				// the request's body object instead.
				listener.getResponse("taskFailed",request.body().toString());
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// Any HTTP status, error codes included, is reported as taskSuccessful here, so
				// only the body text tells a rejected order apart; string() reads the whole body.
				listener.getResponse("taskSuccessful",response.body().string());
			}
		});
	}

	public void getGroupDetail(Context activity, String mUserToken,
							   String groupId, final GroupRequestListener  listener) {
		// Fetches one group at grouptour/{groupId}, e.g. groupId "7" gives grouptour/7, with an
		// empty body.
		BaseRequest mBaseRequest = new BaseRequest(activity,
				BaseRequest.RequestMethod.GET, "", "grouptour/" + groupId);
		mBaseRequest.setToken(mUserToken);
		mBaseRequest.execute("");
		mBaseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
			@Override
			public void taskSuccessful(String pJsonStr) {
				Log.d("GroupTool", "getGroupDetail json: " + pJsonStr);
				// Success forwards the raw JSON unchanged; failure has no text, so the listener
				// gets an empty string.
				listener.getResponse("taskSuccessful",pJsonStr);
			}

			@Override
			public void taskFailed() {
				listener.getResponse("taskFailed","");
			}
		});
	}

	public void sendGetGroupRequest(final Activity activity, String mUserToken,
			int p, int size, final GroupRequestListener listener) {
		// Pages through groups: p 2 and size 10 build grouptour?p=2&size=10, passed on without
		// range checks.
		BaseRequest mBaseRequest = new BaseRequest(activity,
				BaseRequest.RequestMethod.GET, "", "grouptour?p=" + p + "&size="
						+ size);
		mBaseRequest.setToken(mUserToken);
		mBaseRequest.execute("");
		mBaseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
			@Override
			public void taskSuccessful(String pJsonStr) {
				Log.d("GroupTool", "sendGetGroupRequest json: " + pJsonStr);
				listener.getResponse("taskSuccessful", pJsonStr);
			}

			@Override
			public void taskFailed() {
				listener.getResponse("taskFailed","");
			}
		});
	}

	/**
	 * Deletes an order by id with a token-bearing DELETE; unlike commitOrder, the reply's HTTP
	 * status decides the reported status.
	 */
	public void deleteOrder(final Activity act, final String mUserToken,
			long orderId, final GroupRequestListener listener) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long currentTimeNum = System.currentTimeMillis();
		Request request = new Request.Builder()
				.addHeader("X-Auth-Token", mUserToken)
				.addHeader("Content-Type", "applicatoin/json")
				.addHeader("X-Api-Key", "android-app")
				.addHeader("Datetime", format.format(currentTimeNum))
				.url("https://tour-api.example:9000/order/" + orderId).delete()
				.build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				// a DELETE request carries no body
				listener.getResponse("taskFailed",
						request.body() == null ? "" : request.body().toString());
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// isSuccessful covers codes 200 to 299, so for example a 404 arrives as taskFailed
				// together with the server's error body.
				listener.getResponse(response.isSuccessful() ? "taskSuccessful" : "taskFailed",response.body().string());
			}
		});
	}

	/**
	 * Synchronous: execute blocks the calling thread until the reply arrives, so this must run off
	 * the Android main thread, which rejects network I/O. Transport errors surface as IOException;
	 * any HTTP status returns its body text.
	 */
	public String payOrder(Activity act, String jsonStr, String mUserToken,
			long userId, long orderId, String channel, String ip)
			throws IOException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long currentTimeNum = System.currentTimeMillis();
		RequestBody body = RequestBody.create(JSON, jsonStr);
		Request request = new Request.Builder()
				.addHeader("X-Auth-Token", mUserToken)
				.addHeader("X-Api-Key", "android-app")
				.addHeader("Content-Type", "applicatoin/json")
				.addHeader("Datetime", format.format(currentTimeNum))
				.url("https://tour-api.example:9000/charge/" + userId + "/pay/"
						+ orderId + "?channel=" + channel + "&ip=" + ip
						+ "&live=true").post(body).build();
		Response response = client.newCall(request).execute();
		return response.body().string();
	}

	public void getMyOrder(Activity act, String mUserToken, long userId,
			final GroupRequestListener listener) {
		// Lists a user's orders from charge/user/{userId}, e.g. userId 5 gives charge/user/5.
		BaseRequest mBaseRequest = new BaseRequest(act,
				BaseRequest.RequestMethod.GET, "", "charge/user/" + userId);
		mBaseRequest.setToken(mUserToken);
		mBaseRequest.execute("");
		mBaseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
			@Override
			public void taskSuccessful(String pJsonStr) {
				Log.d("GroupTool", "getMyOrder json: " + pJsonStr);
				listener.getResponse("taskSuccessful",pJsonStr);
			}

			@Override
			public void taskFailed() {
				listener.getResponse("taskFailed", "");
			}
		});
	}

	public void getDetailsOrder(Activity act, String mUserToken, long orderId,
			final GroupRequestListener listener) {
		// Order details live at order/{orderId}/detail, e.g. 42 gives order/42/detail.
		BaseRequest mBaseRequest = new BaseRequest(act,
				BaseRequest.RequestMethod.GET, "", "order/" + orderId
						+ "/detail");
		mBaseRequest.setToken(mUserToken);
		mBaseRequest.execute("");
		mBaseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
			@Override
			public void taskSuccessful(String pJsonStr) {
				Log.d("GroupTool", "getDetailsOrder json: " + pJsonStr);
				listener.getResponse("taskSuccessful",pJsonStr);
			}

			@Override
			public void taskFailed() {
				listener.getResponse("taskFailed","");
			}
		});
	}

	/**
	 * Requests a refund with PUT; OkHttp requires a body for PUT, so an empty JSON object is sent.
	 */
	public void refundOrder(final Activity act, final String mUserToken,
			long orderId, final GroupRequestListener listener) {
		RequestBody body = RequestBody.create(JSON, "{}");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long currentTimeNum = System.currentTimeMillis();
		Request request = new Request.Builder()
				.addHeader("X-Auth-Token", mUserToken)
				.addHeader("X-Api-Key", "android-app")
				.addHeader("Content-Type", "applicatoin/json")
				.addHeader("Datetime", format.format(currentTimeNum))
				.url("https://tour-api.example:9000/order/" + orderId + "/refund")
				.put(body).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				listener.getResponse("taskFailed",request.body().toString());
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// As in deleteOrder, a non-2xx reply is reported as taskFailed along with its
				// body.
				listener.getResponse(response.isSuccessful() ? "taskSuccessful" : "taskFailed",response.body().string());

			}
		});
	}

	public void searchGroup(final Activity activity, String mUserToken,
			String title, String label, String sdate, int lowerPrice,
			int upperPrice, final GroupRequestListener listener) {

		// Title, label and sdate are added only when non-empty, each followed by '&'; both price
		// bounds are always added.
		StringBuffer sp = new StringBuffer();
		sp.append("grouptour/search?");
		if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(label)
				|| !TextUtils.isEmpty(sdate)) {
			sp.append(TextUtils.isEmpty(title) ? "" : "title=" + title + "&");
			sp.append(TextUtils.isEmpty(label) ? "" : "label=" + label + "&");
			sp.append(TextUtils.isEmpty(sdate) ? "" : "sdate=" + sdate + "&");
		}
		// Example: title "lake", empty label and sdate, prices 100 and 500 give
		// grouptour/search?title=lake&lowerPrice=100&upperPrice=500 after the trim below.
		sp.append("lowerPrice=" + lowerPrice + "&");
		// This append always ends the buffer with '&', so the deleteCharAt that follows never
		// removes part of a value.
		sp.append("upperPrice=" + upperPrice + "&");
		// drop the trailing '&'
		sp.deleteCharAt(sp.length() - 1);
		Log.d("", "url: " + sp.toString());
		BaseRequest mBaseRequest = new BaseRequest(activity,
				BaseRequest.RequestMethod.GET, "", sp.toString()
						);
		mBaseRequest.setToken(mUserToken);
		mBaseRequest.execute("");
		mBaseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
			@Override
			public void taskSuccessful(String pJsonStr) {
				Log.i("testLog", "taskSuccessful json :" + pJsonStr);
				listener.getResponse("taskSuccessful",pJsonStr);
			}

			@Override
			public void taskFailed() {
				Log.i("testLog", "taskFailed ");
				listener.getResponse("taskFailed","");
			}
		});
	}
	
	public void viewedGroup(final Activity activity, String mUserToken,long groupTourId) {
		// Bumps a group's view count with PUT and tells no one: success is only logged and failure
		// is ignored.
		BaseRequest mBaseRequest = new BaseRequest(activity,
				BaseRequest.RequestMethod.PUT, "", "grouptour/"+groupTourId+"/viewed/increment");
		mBaseRequest.setToken(mUserToken);
		mBaseRequest.execute("");
		mBaseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
			@Override
			public void taskSuccessful(String pJsonStr) {
				Log.d("GroupTool", "viewedGroup json: " + pJsonStr);
			}
			
			@Override
			public void taskFailed() {
				
			}
		});
	}

	/**
	 * Marks a group as a favorite of the user by POSTing to grouptour/{groupId}/favorite/{userId};
	 * OkHttp's post needs a non-null body, hence the empty one.
	 */
	public void likeGroup(final Activity act, final String mUserToken, long groupId,
			long userId, final GroupRequestListener listener) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long currentTimeNum = System.currentTimeMillis();
		RequestBody body = RequestBody.create(JSON, "");
		Request request = new Request.Builder()
				.addHeader("X-Auth-Token", mUserToken)
				.addHeader("Content-Type", "applicatoin/json")
				.addHeader("X-Api-Key", "android-app")
				.addHeader("Datetime", format.format(currentTimeNum))
				.url("https://tour-api.example:9000/grouptour/" + groupId + "/favorite/"
						+ userId).post(body).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				listener.getResponse("taskFailed",request.body().toString());
			}

			@Override
			public void onResponse(Response response) throws IOException {
				listener.getResponse(response.isSuccessful() ? "taskSuccessful" : "taskFailed",response.body().string());
			}
		});
	}

	/**
	 * Removes the favorite that likeGroup adds, with DELETE on the same path.
	 */
	public void unlikeGroup(final Activity act, final String mUserToken, long groupId,
			long userId, final GroupRequestListener listener) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long currentTimeNum = System.currentTimeMillis();
		Request request = new Request.Builder()
				.addHeader("X-Auth-Token", mUserToken)
				.addHeader("Content-Type", "applicatoin/json")
				.addHeader("X-Api-Key", "android-app")
				.addHeader("Datetime", format.format(currentTimeNum))
				.url("https://tour-api.example:9000/grouptour/" + groupId + "/favorite/"
						+ userId).delete().build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				// a DELETE request carries no body
				listener.getResponse("taskFailed",
						request.body() == null ? "" : request.body().toString());
			}

			@Override
			public void onResponse(Response response) throws IOException {
				listener.getResponse(response.isSuccessful() ? "taskSuccessful" : "taskFailed",response.body().string());
			}
		});
	}
	
	
	/**
	 * Sends jsonStr by PUT to grouptour/{groupId}/easemob and, unlike the other calls, hands both
	 * outcomes to the listener on the activity's UI thread.
	 */
	public void updateGroupEasemob(final Activity activity, final String mUserToken, long groupId ,
			String jsonStr,final GroupRequestListener listener) {
		RequestBody body = RequestBody.create(JSON, jsonStr);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long currentTimeNum = System.currentTimeMillis();
		Request request = new Request.Builder()
				.addHeader("X-Auth-Token", mUserToken)
				.addHeader("X-Api-Key", "android-app")
				.addHeader("Content-Type", "applicatoin/json")
				.addHeader("Datetime", format.format(currentTimeNum))
				.url("https://tour-api.example:9000/grouptour/"+groupId+"/easemob")
				.put(body).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(final Request request, IOException e) {
				// The failure is also posted to the UI thread, so the listener never runs on
				// OkHttp's worker thread here.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.getResponse("taskFailed",request.body()
								.toString());
					}
				});
			}

			@Override
			public void onResponse(final Response response) throws IOException {
				// The body is read here on the worker thread because string() does network I/O,
				// which must stay out of the UI-thread runnable; a body can be read only once, so
				// the text is kept in json.
				final String json = response.body().string();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.getResponse(response.isSuccessful() ? "taskSuccessful" : "taskFailed",json);
					}
				});
			}
		});
	}
}

/*
 * Loads one user's footprints and parses them into a FootPrintsBean. loadData takes the token, and
 * unless another user's id was given the user id, from the "loginMessage" preferences, then calls
 * FootPrintsTool. A non-empty reply is wrapped, parsed with Gson and handed to GetFootListener; an
 * empty one shows an info HUD.
 */
package com.velnevik.tourism.module.network;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.velnevik.tourism.bean.FootPrintsBean;

import java.io.UnsupportedEncodingException;

public class GetFootPrints {
	private Activity activity;
	private String mOtherId;
	/**
	 * loadData hands the parsed bean to the listener without storing it here; only setBean fills
	 * this field.
	 */
	private FootPrintsBean bean;
	private GetFootListener listener;
	public GetFootPrints(Activity ac, String otherId) 
	{
		this.activity = ac;
		this.mOtherId = otherId;
	}
	
	public FootPrintsBean getBean() {
		return bean;
	}

	public void setBean(FootPrintsBean bean) {
		this.bean = bean;
	}

	public void setListener(GetFootListener listener) {
		this.listener = listener;
	}

	public void loadData() 
	{
		SharedPreferences sp = activity.getSharedPreferences("loginMessage",
				Activity.MODE_PRIVATE);
		String token = sp.getString("UserToken", "");
		String mUserId;
		// A null otherId means the logged-in user's own footprints; any non-null value, even "",
		// is used as given.
		if(mOtherId==null){
			mUserId = sp.getString("UserId", "");
		} else {
			mUserId = mOtherId;
		}
		
		try {
			FootPrintsTool.getInstance().sendGetFootPrintsRequest(activity, token,mUserId,
					new FootPrintsTool.FootPrintsRequestListener() {

						@Override
						public void getResponse(String tag, String json) {
							Log.i("testLog", "tag : " + tag + " >>>>json : "
									+ json);
							// FootPrintsTool passes "" only on failure.
							if (!"".equals(json)) {
								// Wraps the reply so Gson maps it to a data field, turning [..]
								// into {"data": [..]}.
								String str = "{\"data\": " + json + "}";
								FootPrintsBean bean = new Gson().fromJson(str, FootPrintsBean.class);
								// The listener is optional, but it must be set before the reply
								// arrives to receive the bean.
								if(listener!=null){
									listener.getFootData(bean);
								}
							} else {
								SVProgressHUD
								.showInfoWithStatus(activity, "连接错误",
										SVProgressHUD.SVProgressHUDMaskType.None);
							}
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public interface GetFootListener 
	{
		void getFootData(FootPrintsBean bean);
	}
}

/*
 * Registers a new account by posting the phone number, password, security code and country details
 * as JSON to the signup path through BaseRequest. The outcome reaches the caller through a single
 * callback. That callback carries the response JSON on success and an empty string on failure, so
 * callers tell the two cases apart by checking for empty text.
 */
package com.velnevik.tourism.module.network;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;

public class SignupRequestTool {
    public interface SignupRequestListener {
        void SignupCallBack(String json);
    }
    static SignupRequestTool mSignupRequestTool;

    private SignupRequestTool(){}
    public static SignupRequestTool getInstance(){
        if (mSignupRequestTool ==null){
            synchronized(SignupRequestTool.class){
                if (mSignupRequestTool ==null){
                    mSignupRequestTool =new SignupRequestTool();
                }
            }
        }
        return mSignupRequestTool;
    }
    /**
     * No token is set on this request. countryName is sent under the key "area".
     */
    public void sendSignupRequest(Activity activity, String phone, String psw, String securityCode,String countryName,String countryCode, final SignupRequestListener signupRequestListener) throws UnsupportedEncodingException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mobileNum", phone);
        jsonObject.put("password", psw);
        jsonObject.put("securityCode", securityCode);
        jsonObject.put("area", countryName);
        jsonObject.put("countryCode", countryCode);

        // The same JSON string is given both to the BaseRequest constructor and to execute.
        final String jsonString = jsonObject.toJSONString();
        BaseRequest baseRequest = new BaseRequest(activity, BaseRequest.RequestMethod.POST, jsonString, "signup");
        baseRequest.execute(jsonString);
        baseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
            @Override
            public void taskSuccessful(String jsonString) {
                Log.i("testLog","taskSuccessful json :" + jsonString);
                signupRequestListener.SignupCallBack(jsonString);
            }

            @Override
            public void taskFailed() {
                Log.i("testLog","taskFailed ");
                signupRequestListener.SignupCallBack("");
            }
        });
    }
}

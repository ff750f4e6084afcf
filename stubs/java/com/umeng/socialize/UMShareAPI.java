// Stand-in for the Umeng social SDK's com.umeng.socialize.UMShareAPI: third-party sign-in.
// A platform's client counts as installed when its package is on the device. Authorisation
// completes at once, and the user info is an identity derived from the device's ANDROID_ID and
// the platform, under the keys each platform uses.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    private static UMShareAPI instance;

    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.getClientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Neither sign-in call here ever reports onError or onCancel, which the Umeng SDK uses when
     * sign-in fails or the user backs out; each completes synchronously.
     */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> data = new HashMap<>();
        data.put("uid", userId(platform));
        data.put("access_token", token(platform));
        listener.onComplete(platform, UMAuthListener.ACTION_AUTHORIZE, data);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        String id = userId(platform);
        String nickname = "旅友" + id.substring(0, 6);
        Map<String, String> data = new HashMap<>();
        if (platform == SHARE_MEDIA.WEIXIN) {
            data.put("openid", id);
            data.put("unionid", id);
            data.put("nickname", nickname);
            data.put("sex", "1");
            // The avatar URL fields are left empty, where real platforms return an image address,
            // and WEIXIN's openid and unionid are the same value here.
            data.put("headimgurl", "");
        } else if (platform == SHARE_MEDIA.QQ) {
            data.put("openid", id);
            data.put("screen_name", nickname);
            data.put("gender", "男");
            data.put("profile_image_url", "");
        } else {
            data.put("uid", id);
            data.put("access_token", token(platform));
            data.put("screen_name", nickname);
            data.put("gender", "1");
            data.put("profile_image_url", "");
        }
        listener.onComplete(platform, UMAuthListener.ACTION_GETINFO, data);
    }

    /**
     * Authorisation never leaves the app, so no activity result is awaited.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private String userId(SHARE_MEDIA platform) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Unlike real platform ids, the same device and platform always give the same 32-hex-digit
        // id, with no account behind it.
        return UUID.nameUUIDFromBytes((platform.name() + ":" + androidId).getBytes()).toString().replace("-", "");
    }

    private String token(SHARE_MEDIA platform) {
        return UUID.nameUUIDFromBytes(("token:" + userId(platform)).getBytes()).toString().replace("-", "");
    }
}

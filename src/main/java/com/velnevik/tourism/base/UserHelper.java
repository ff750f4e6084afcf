/*
 * Stores and reads the logged-in user's details as strings in the private SharedPreferences file
 * "loginMessage", with the avatar URL kept apart in the app's default preferences. Every getter
 * returns "" when its key is absent, and every write uses commit, which saves synchronously before
 * returning.
 */
package com.velnevik.tourism.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class UserHelper {
    
    public static String getUserId(Context context) {
	SharedPreferences sp = context.getSharedPreferences("loginMessage", context.MODE_PRIVATE);
	return sp.getString("UserId", "");
    }

    /**
     * Writes any one key into loginMessage, so a caller can overwrite a field that the multi-value
     * overload also sets.
     */
    public static  void saveUserInfo(Context context,String saveTag,String saveValue) {
	SharedPreferences sp = context.getSharedPreferences("loginMessage", context.MODE_PRIVATE);
	SharedPreferences.Editor edit = sp.edit();
	edit.putString(saveTag, saveValue);
	edit.commit();
    }
    /**
     * The login name goes under two keys, UserPh and EaseConstant.SPULOGINAME; the numeric userId
     * is stored as text, and a null token becomes the string "null" through concatenation.
     */
    public static  void saveUserInfo(Context context,String loginName,String pwd,String token,String easemobUserId,int userId) {
	SharedPreferences sp = context.getSharedPreferences("loginMessage", context.MODE_PRIVATE);
	SharedPreferences.Editor edit = sp.edit();
	edit.putString("UserPh", loginName);
	edit.putString("EaseConstant.SPULOGINAME", loginName);
	edit.putString("Userpsw", pwd);
	edit.putString("UserId", "" + userId);
	edit.putString("UserToken", "" + token);
	edit.putString("UserSPUSERHUANXINID", easemobUserId);
	edit.commit();
    }

    /**
     * Keys are overwritten with "" rather than removed, which the getters cannot tell apart from
     * never having logged in; the avatar in default preferences is left untouched.
     */
    public static void clearUserInfo(Context context) {
	SharedPreferences sp = context.getSharedPreferences("loginMessage", context.MODE_PRIVATE);
	SharedPreferences.Editor edit = sp.edit();
	edit.putString("UserPh", "");
	edit.putString("EaseConstant.SPULOGINAME", "");
	edit.putString("Userpsw", "");
	edit.putString("UserId", "");
	edit.putString("UserToken", "");
	edit.putString("UserSPUSERHUANXINID", "");
	edit.commit();
    }

    public static String getUserToken(Context context) {
	SharedPreferences sp = context.getSharedPreferences("loginMessage", context.MODE_PRIVATE);
	return sp.getString("UserToken", "");
    }

    public static String getPhone(Context context) {
	SharedPreferences sp = context.getSharedPreferences("loginMessage", context.MODE_PRIVATE);
	return sp.getString("UserPh", "");
    }

    /**
     * Reads UserPh, the same key as getPhone, because the save method stores the login name there.
     */
    public static String getUserLoginName(Context context) {
	SharedPreferences sp = context.getSharedPreferences("loginMessage", context.MODE_PRIVATE);
	return sp.getString("UserPh", "");
    }
    public static String getPwd(Context context) {
	SharedPreferences sp = context.getSharedPreferences("loginMessage", context.MODE_PRIVATE);
	return sp.getString("Userpsw", "");
    }

    public static String getHuanxinId(Context context) {
	SharedPreferences sp = context.getSharedPreferences("loginMessage", context.MODE_PRIVATE);
	return sp.getString("UserSPUSERHUANXINID", "");
    }
    
    public static String getUserAvatarUrl(Context context) {
	return PreferenceManager.getDefaultSharedPreferences(context).getString("avatar"  , "");
    }
    
    public static void saveUserAvatarUrl(Context context,String avatarUrl) {
	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("avatar", avatarUrl);
        editor.commit();
    }
    
}

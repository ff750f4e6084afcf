/*
 * Robolectric tests for the account screens: register, agreement page, phone and third-party
 * login, password reset, logout, update check and cache clearing. Each test builds the activities,
 * fills fields with type, taps views with click, and then waits for the background requests by
 * polling with waitFor. It checks the toast, dialog or started intent they produce, together with
 * the loginMessage preferences, the chat manager's current user and the server's own records
 * fetched with http. Each test that creates an account uses a new number from
 * TestSupport.newPhone, so tests don't depend on one another's accounts.
 */
package com.velnevik.tourism;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velnevik.tourism.activity.LicenseActivity;
import com.velnevik.tourism.activity.maintabs.MainActivity;
import com.velnevik.tourism.activity.start.CountryChooseActivity;
import com.velnevik.tourism.activity.start.FindPWActivity;
import com.velnevik.tourism.activity.start.LoginAvtivity;
import com.velnevik.tourism.activity.start.RegistActivity;
import com.velnevik.tourism.activity.start.SettingActivity;
import com.velnevik.tourism.activity.start.SplashActivity;
import com.velnevik.tourism.utils.EMUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;

import backend.BackendServer;

import static com.velnevik.tourism.TestSupport.http;
import static com.velnevik.tourism.TestSupport.toast;
import static com.velnevik.tourism.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, agreement, log in (phone / third party), reset password, log out, update check, cache. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The base address used to query and call the server directly, bypassing the app.
     */
    private static final String API = "https://server.example:9000/";

    @Before
    public void launched() {
        // SplashActivity hands the chat helper the application context at every launch.
        EMUtil.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void registerWithCountryAndSmsCodeOpensMineTab() {
        // A number no earlier test has registered, so registration can't fail as a duplicate.
        String phone = TestSupport.newPhone();
        RegistActivity reg = Robolectric.buildActivity(RegistActivity.class).setup().get();
        click(reg, R.id.nation_layout);
        // The country picker is started for a result. The same intent builds the chooser and later
        // identifies the result handed back.
        Intent pick = shadowOf(reg).getNextStartedActivity();
        CountryChooseActivity chooser = Robolectric.buildActivity(CountryChooseActivity.class, pick).setup().get();
        ListView list = chooser.findViewById(R.id.listview);
        // Rows are built through the adapter and the matching row's name view is clicked; picking
        // a country finishes the chooser.
        for (int i = 0; i < list.getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.conversation_type_name);
            if ("英国".contentEquals(name.getText())) {
                name.performClick();
            }
        }
        assertTrue(chooser.isFinishing());
        // The result is handed over by hand, because activities built separately don't pass
        // results to each other.
        shadowOf(reg).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("+44", text(reg, R.id.regist_country_code_tv));

        type(reg, R.id.mobile_et, phone);
        click(reg, R.id.get_verification_tv);
        // The countdown starts at 60 once the success dialog is confirmed, and the button stays
        // disabled while it runs.
        confirm(waitDialog("获取验证码成功"));
        assertEquals("已发送(60s)", text(reg, R.id.get_verification_tv));
        assertFalse(reg.findViewById(R.id.get_verification_tv).isEnabled());
        // Advancing the clock one second moves the countdown from 60 to 59.
        TestSupport.idleFor(1000);
        assertEquals("已发送(59s)", text(reg, R.id.get_verification_tv));

        type(reg, R.id.pw_et, "secret1");
        // The code comes from the server's record of the last code sent to this number.
        type(reg, R.id.verification_code_et, BackendServer.lastCode(phone));
        assertTrue(reg.findViewById(R.id.regist_btn).isEnabled());
        click(reg, R.id.regist_btn);
        Intent main = next(reg);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("fromregist", 0));
        assertEquals(phone, prefs().getString("UserPh", ""));
        assertEquals(phone, EMChatManager.getInstance().getCurrentUser());
        // The server profile is looked up by the stored UserId; its area and country code come
        // from the country picked above.
        JSONObject user = JSONObject.parseObject(http("GET", API + "user/" + prefs().getString("UserId", ""), null));
        assertEquals("英国", user.getString("area"));
        assertEquals(44, user.getIntValue("countryCode"));
        assertEquals(phone, user.getString("easemobUserId"));

        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        RadioGroup tabs = home.findViewById(R.id.rg_tabs);
        // The intent's fromregist extra makes MainActivity open on the third tab (index 2).
        assertTrue(((RadioButton) tabs.getChildAt(2)).isChecked());
    }

    @Test
    public void registerChecksPhoneCodeRequestPasswordAndCode() {
        String phone = TestSupport.newPhone();
        RegistActivity reg = Robolectric.buildActivity(RegistActivity.class).setup().get();
        // A five-digit number is rejected with a toast before any request.
        type(reg, R.id.mobile_et, "12345");
        click(reg, R.id.get_verification_tv);
        assertEquals("请填写有效的手机号码", toast());
        type(reg, R.id.mobile_et, phone);
        type(reg, R.id.pw_et, "12345");
        // Registering before any code has been requested is refused first, whatever the code field
        // holds.
        type(reg, R.id.verification_code_et, "000000");
        click(reg, R.id.regist_btn);
        assertEquals("请先获取验证码", toast());
        click(reg, R.id.get_verification_tv);
        waitDialog("获取验证码成功").dismiss();
        click(reg, R.id.regist_btn);
        // After a code is sent, the five-character password hits the length check next.
        assertEquals("密码长度不能少于6位", toast());
        type(reg, R.id.pw_et, "secret1");
        // Picks a six-digit code that is sure to differ from the real one, so the server rejects
        // the registration.
        type(reg, R.id.verification_code_et, "000000".equals(BackendServer.lastCode(phone)) ? "000001" : "000000");
        click(reg, R.id.regist_btn);
        waitDialog("注册失败").dismiss();
        // signup is called directly with an HTML error page as its first argument, and it too ends
        // in the failure dialog.
        reg.signup("<html>502 Bad Gateway</html>", phone, "secret1");
        waitDialog("注册失败");
        assertNull(shadowOf(reg).getNextStartedActivity());
        // No account exists after the failures, so signing in with this number is refused.
        assertTrue(http("POST", API + "signin", "{\"mobileNum\":\"" + phone + "\",\"password\":\"secret1\"}").contains("error"));
    }

    @Test
    public void agreementLinkOpensLicensePage() {
        RegistActivity reg = Robolectric.buildActivity(RegistActivity.class).setup().get();
        click(reg, R.id.lisence_tv);
        Intent open = shadowOf(reg).getNextStartedActivity();
        assertEquals(LicenseActivity.class.getName(), open.getComponent().getClassName());
        LicenseActivity license = Robolectric.buildActivity(LicenseActivity.class, open).setup().get();
        assertEquals("用户隐私及协议", text(license, R.id.header_title_tv));
        click(license, R.id.header_back_layout);
        assertTrue(license.isFinishing());
    }

    @Test
    public void phoneLoginRevealsFieldsThenOpensMain() {
        String phone = TestSupport.newPhone();
        TestSupport.signUp(phone, "secret1");
        LoginAvtivity login = Robolectric.buildActivity(LoginAvtivity.class).setup().get();
        // The password field stays hidden until the first tap on the login button.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.activity_login_pwd_edit_view).getVisibility());
        click(login, R.id.activity_login_login_btn);
        assertEquals(View.VISIBLE, login.findViewById(R.id.activity_login_pwd_edit_view).getVisibility());
        click(login, R.id.activity_login_login_btn);
        // The second tap, with both fields empty, is refused with a toast.
        assertEquals("请输入手机号和密码", toast());
        type(login, R.id.activity_login_edit_phone, phone);
        type(login, R.id.activity_login_edit_psw, "secret1");
        click(login, R.id.activity_login_login_btn);
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertEquals(phone, EMChatManager.getInstance().getCurrentUser());
        // A successful login stores the server's token.
        assertFalse(prefs().getString("UserToken", "").isEmpty());

        // Next time the phone is prefilled and the chat account already exists: chat login only.
        EMUtil.getInstance().logout(login);
        // The new activity reads the number saved by the first login.
        LoginAvtivity again = Robolectric.buildActivity(LoginAvtivity.class).setup().get();
        assertEquals(phone, text(again, R.id.activity_login_edit_phone));
        // As before, the first tap reveals the password field.
        click(again, R.id.activity_login_login_btn);
        type(again, R.id.activity_login_edit_psw, "secret1");
        click(again, R.id.activity_login_login_btn);
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
        assertEquals(phone, EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void wrongPasswordOffersRetypeOrRecovery() {
        String phone = TestSupport.newPhone();
        TestSupport.signUp(phone, "secret1");
        LoginAvtivity login = Robolectric.buildActivity(LoginAvtivity.class).setup().get();
        click(login, R.id.activity_login_login_btn);
        type(login, R.id.activity_login_edit_phone, phone);
        type(login, R.id.activity_login_edit_psw, "wrong77");
        click(login, R.id.activity_login_login_btn);
        // The first wrong password opens a dialog whose right button clears both fields.
        View retype = failedLoginButton("rightBtn");
        assertEquals("重新输入", ((TextView) retype).getText().toString());
        retype.performClick();
        assertEquals("", text(login, R.id.activity_login_edit_phone));
        assertEquals("", text(login, R.id.activity_login_edit_psw));

        type(login, R.id.activity_login_edit_phone, phone);
        type(login, R.id.activity_login_edit_psw, "wrong88");
        click(login, R.id.activity_login_login_btn);
        // The second wrong password's dialog is used through its left button, which opens the
        // recovery screen.
        View recover = failedLoginButton("leftBtn");
        assertEquals("密码找回", ((TextView) recover).getText().toString());
        recover.performClick();
        assertEquals(FindPWActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // Going to recovery closes the login screen and leaves no saved number.
        assertEquals("", prefs().getString("UserPh", ""));
    }

    @Test
    public void weChatLoginNeedsTheClientThenSignsInThroughServer() {
        LoginAvtivity login = Robolectric.buildActivity(LoginAvtivity.class).setup().get();
        click(login, R.id.login_by_wechat);
        // With no client package installed, login stops at a toast.
        assertEquals("您还没有安装微信", toast());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering the package with the shadow package manager lets the second tap go on to
        // authorisation.
        shadowOf(login.getPackageManager()).installPackage(weChat);
        click(login, R.id.login_by_wechat);
        assertTrue(ShadowToast.showedToast("授权成功"));
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        String userId = prefs().getString("UserId", "");
        // A third-party account gets a chat id built from the server user id, stored as UserPh and
        // used for the chat login.
        assertEquals("easemobUserId" + userId, prefs().getString("UserPh", ""));
        assertEquals("easemobUserId" + userId, EMChatManager.getInstance().getCurrentUser());
        JSONObject user = JSONObject.parseObject(http("GET", API + "user/" + userId, null));
        assertTrue(user.getString("nickname").startsWith("旅友"));
        assertEquals("easemobUserId" + userId, user.getString("easemobUserId"));
        // Sending this platform's token to the server directly yields the same user id the app
        // stored.
        assertEquals(userId, accountOfAccessToken(login, SHARE_MEDIA.WEIXIN, "3"));
    }

    @Test
    public void sinaLoginSignsInWithTheAccessToken() {
        LoginAvtivity login = Robolectric.buildActivity(LoginAvtivity.class).setup().get();
        click(login, R.id.login_by_sina);
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertEquals(prefs().getString("UserId", ""), accountOfAccessToken(login, SHARE_MEDIA.SINA, "1"));
    }

    /** The user id the server signs in for the platform's access token, as the authorisation gives it. */
    private static String accountOfAccessToken(Activity a, SHARE_MEDIA platform, String platformNo) {
        // A one-element array lets the listener hand the token out. It is read right after
        // doOauthVerify returns, so onComplete must have run by then.
        final String[] token = new String[1];
        UMShareAPI.get(a).doOauthVerify(a, platform, new UMAuthListener() {
            public void onComplete(SHARE_MEDIA p, int action, java.util.Map<String, String> data) {
                token[0] = data.get("access_token");
            }

            public void onError(SHARE_MEDIA p, int action, Throwable t) {
            }

            public void onCancel(SHARE_MEDIA p, int action) {
            }
        });
        return JSONObject.parseObject(http("POST", API + "threesignin", "{\"platform\":\"" + platformNo
                + "\",\"usertoken\":\"" + token[0] + "\"}")).getString("userId");
    }

    @Test
    public void resetPasswordWithCodeThenLoginIsPrefilled() {
        String phone = TestSupport.newPhone();
        // The account starts with the old password, so the reset can be checked against both
        // passwords.
        TestSupport.signUp(phone, "oldpass1");
        FindPWActivity find = Robolectric.buildActivity(FindPWActivity.class).setup().get();
        type(find, R.id.mobile_et, phone);
        click(find, R.id.get_verification_tv);
        waitDialog("获取验证码成功").dismiss();
        assertEquals("已发送(60s)", text(find, R.id.get_verification_tv));
        String code = BackendServer.lastCode(phone);
        type(find, R.id.verification_code_et, code);
        type(find, R.id.edt_new_pwd, "newpass1");
        type(find, R.id.edt_new_pwd_confirm, "newpass2");
        click(find, R.id.accept_to_sign_in_tv);
        // The mismatch is caught on the device before any request.
        assertEquals("两次输入密码不一致", toast());
        type(find, R.id.edt_new_pwd_confirm, "newpass1");
        // A code sure to be wrong makes the server refuse the reset, shown as a toast.
        type(find, R.id.verification_code_et, "000000".equals(code) ? "000001" : "000000");
        click(find, R.id.accept_to_sign_in_tv);
        waitFor("failure toast", () -> "重置密码失败".equals(toast()));
        type(find, R.id.verification_code_et, code);
        click(find, R.id.accept_to_sign_in_tv);
        // After success, confirming the dialog starts login with the number in mobileNum.
        confirm(waitDialog("密码已成功重置"));
        Intent open = shadowOf(find).getNextStartedActivity();
        assertEquals(phone, open.getStringExtra("mobileNum"));
        LoginAvtivity login = Robolectric.buildActivity(LoginAvtivity.class, open).setup().get();
        assertEquals(phone, text(login, R.id.activity_login_edit_phone));
        // Login opened this way shows the password field at once.
        assertEquals(View.VISIBLE, login.findViewById(R.id.activity_login_pwd_edit_view).getVisibility());
        // The server accepts the new password and refuses the old one.
        assertTrue(http("POST", API + "signin", "{\"mobileNum\":\"" + phone + "\",\"password\":\"newpass1\"}").contains("token"));
        assertTrue(http("POST", API + "signin", "{\"mobileNum\":\"" + phone + "\",\"password\":\"oldpass1\"}").contains("error"));
    }

    @Test
    public void logoutClearsLoginClosesMainAndRestarts() {
        // An account is already signed in before the screens are built.
        TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.setting_btn_logout);
        // The clock advances 1.6 seconds so that work the logout schedules within that window has
        // run before the checks.
        TestSupport.idleFor(1600);
        assertEquals("", prefs().getString("UserPh", ""));
        assertEquals("", prefs().getString("UserToken", ""));
        assertNull(EMChatManager.getInstance().getCurrentUser());
        assertTrue(main.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void checkUpdateSaysLatestOrOpensStorePage() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("v1.0.2", text(setting, R.id.setting_curr_version_tv));
        // The server's current version number; setting the installed versionCode equal to it makes
        // the app report it is up to date.
        int server = Integer.parseInt(http("GET", "https://www.api.example/android-version", null).trim());
        PackageInfo installed = shadowOf(setting.getPackageManager()).getInternalMutablePackageInfo(setting.getPackageName());
        installed.versionCode = server;
        click(setting, R.id.setting_check_update);
        waitFor("up-to-date toast", () -> "当前为最新版".equals(toast()));
        assertNull(shadowOf(setting).getNextStartedActivity());
        // Without an active network the check fails with a toast. After 100 ms more that toast is
        // still the latest, and no page opens.
        shadowOf((android.net.ConnectivityManager) setting.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(setting, R.id.setting_check_update);
        waitFor("failure toast", () -> "操作失败".equals(toast()));
        TestSupport.idleFor(100);
        assertEquals("操作失败", toast());
        assertNull(shadowOf(setting).getNextStartedActivity());
        shadowOf((android.net.ConnectivityManager) setting.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                        android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, true));
        // One below the server's version counts as outdated, and the app opens a store page.
        installed.versionCode = server - 1;
        click(setting, R.id.setting_check_update);
        Intent store = next(setting);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("app.qq.com", store.getData().getHost());
    }

    @Test
    public void clearCacheEmptiesImageDiskCache() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        DiskCache cache = ImageLoader.getInstance().getDiskCache();
        String url = "http://images.example/seed/cached.png";
        // Puts a three-byte file in the image disk cache under the URL; the progress listener
        // returns true so the save continues.
        cache.save(url, new ByteArrayInputStream(new byte[]{1, 2, 3}), (current, total) -> true);
        File file = cache.get(url);
        assertTrue(file.exists());
        click(setting, R.id.setting_cache_clear_view);
        assertEquals("缓存清理成功", toast());
        assertFalse(file.exists());
    }

    private static SharedPreferences prefs() {
        // The preferences file in which the app keeps its login data.
        return RuntimeEnvironment.getApplication().getSharedPreferences("loginMessage", Context.MODE_PRIVATE);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // A short idle after each tap lets posted UI work run before the test checks.
        TestSupport.idleFor(10);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The next screen the activity starts, once its background requests have finished. */
    private static Intent next(Activity a) {
        // peek leaves the intent queued, and get then removes it, so a later call sees the next
        // screen started.
        waitFor("next screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Text of the latest toast: ToastUtil's own view, or a plain Toast.makeText. */

    /** The showing dialog whose message contains the text (the request's progress dialog is skipped). */
    private static Dialog waitDialog(String text) {
        // The dialog appears only after the request completes, so this polls. Only the latest
        // dialog is checked, through its android.R.id.message view, which leaves out dialogs
        // without that view.
        waitFor("dialog " + text, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView m = d == null ? null : d.findViewById(android.R.id.message);
            return m != null && d.isShowing() && m.getText().toString().contains(text);
        });
        // Returns the latest dialog, the one the wait just matched.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Presses the positive button, so the dialog must be an AlertDialog, then idles so the
     * button's work runs.
     */
    private static void confirm(Dialog d) {
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleFor(10);
    }

    /** A button of the failed-login dialog (DialogUtils tags its buttons leftBtn/rightBtn). */
    private static View failedLoginButton(String tag) {
        // Waits until the latest dialog is showing and holds a view with this tag, then returns
        // that view for the test to click.
        waitFor("failed-login dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.getWindow().getDecorView().findViewWithTag(tag) != null;
        });
        return ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(tag);
    }
}

package com.velnevik.tourism;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.velnevik.tourism.base.UserHelper;
import com.velnevik.tourism.utils.EMUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Shared steps of the job tests: the backend stand-in, waiting for the app's background work,
 * and a signed-up user logged in the way LoginAvtivity logs in.
 */
public final class TestSupport {

    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 100000));

    static {
        BackendServer.startOnce();
    }

    private TestSupport() {
    }

    /** A phone number no other test has used in this JVM. */
    public static String newPhone() {
        return String.format("138%08d", PHONES.incrementAndGet());
    }

    /** Runs the main looper until the condition holds (the app's requests finish on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets delayed main-looper work (handlers, posted runnables) run for this long. */
    public static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The text of the latest toast (ToastUtil shows it in its own view, tv_toast). */
    public static String toast() {
        idleFor(10);
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        android.widget.TextView own = t == null || t.getView() == null ? null
                : (android.widget.TextView) t.getView().findViewById(R.id.tv_toast);
        return own != null ? own.getText().toString() : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The first view of this type in the tree. */
    public static <T extends android.view.View> T find(android.view.View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T t = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    public static String http(String method, String url, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
            }
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Signs a new user up on the backend stand-in with the SMS code it sent. */
    public static void signUp(String phone, String pwd) {
        http("GET", "https://server.example:9000/securitycode/" + phone + "?countryCode=86", null);
        JSONObject body = new JSONObject();
        body.put("mobileNum", phone);
        body.put("password", pwd);
        body.put("securityCode", BackendServer.lastCode(phone));
        body.put("area", "中国");
        body.put("countryCode", "86");
        http("POST", "https://server.example:9000/signup", body.toJSONString());
    }

    /** Signs up and logs in as LoginAvtivity does: stored login, chat account, chat login. Returns the user id. */
    public static String loginNewUser(String phone, String pwd) {
        signUp(phone, pwd);
        JSONObject login = JSONObject.parseObject(http("POST", "https://server.example:9000/signin",
                "{\"mobileNum\":\"" + phone + "\",\"password\":\"" + pwd + "\"}"));
        Application app = RuntimeEnvironment.getApplication();
        UserHelper.saveUserInfo(app, phone, pwd, login.getString("token"), login.getString("easemobUserId"),
                login.getIntValue("userId"));
        EMUtil.getInstance().setContext(app);
        final AtomicBoolean done = new AtomicBoolean();
        EMUtil.getInstance().registUser(phone, pwd, new Runnable() {
            @Override
            public void run() {
                done.set(true);
            }
        });
        waitFor("chat login", done::get);
        return login.getString("userId");
    }

    /** Logs the chat stand-in in as this account; fails the test when it refuses. */
    public static void chatLogin(String name, String pwd) {
        EMChatManager.getInstance().login(name, pwd, new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
                throw new AssertionError(error);
            }

            public void onProgress(int progress, String status) {
            }
        });
    }
}

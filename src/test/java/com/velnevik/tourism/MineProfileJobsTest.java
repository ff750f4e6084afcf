/*
 * Drives the Mine tab and the profile screens in Robolectric against a running backend, which the
 * tests read and seed through TestSupport.http. Each test logs in a fresh user and then acts on
 * the real activities: it clicks views, answers DialogUtils dialogs found by button tag, and feeds
 * TakePhotoActivity results back by hand. After each action it checks three things: the toast, the
 * text on screen and the user record the server now holds. The helpers depend on call order,
 * because awaitProgress and answer both act on whichever dialog ShadowDialog reported last.
 */
package com.velnevik.tourism;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.velnevik.tourism.activity.maintabs.MainActivity;
import com.velnevik.tourism.activity.mineprofile.AuthenticationActivity;
import com.velnevik.tourism.activity.mineprofile.EdtProfileDialogActivity;
import com.velnevik.tourism.activity.mineprofile.MineDatumActivity;
import com.velnevik.tourism.activity.mineprofile.PersonLableSetActivity;
import com.velnevik.tourism.activity.mineprofile.TakePhotoActivity;
import com.velnevik.tourism.bean.MineDatumBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static com.velnevik.tourism.TestSupport.toast;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab, profile editing, labels, pictures, the profile dialog and real-name verification. */
@RunWith(RobolectricTestRunner.class)
public class MineProfileJobsTest {

    /**
     * Base URL of the backend that holds user, follow and verification records; it is used for
     * seeding and for reading back what the app saved.
     */
    private static final String API = "https://server.example:9000/";

    /**
     * Reads the server's current record for the user, so assertions see what was actually saved
     * and not what the screen shows.
     */
    private static JSONObject user(String uid) {
        return JSONObject.parseObject(TestSupport.http("GET", API + "user/" + uid, null));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Takes the latest dialog at call time, so it must run right after the action that shows the
     * progress dialog; if a later dialog appears first, it waits on the wrong one.
     */
    private static void awaitProgress() {
        Dialog p = ShadowDialog.getLatestDialog();
        TestSupport.waitFor("request", () -> !p.isShowing());
    }

    /**
     * Searches depth first and returns the first EditText found, or null when the tree has none; a
     * plain View that is not a ViewGroup ends that branch.
     */
    private static EditText editIn(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editIn(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    /** Confirms the latest DialogUtils dialog with the given button tag, after typing text when it has an input. */
    private static void answer(String tag, String typed) {
        // Tags are looked up on the decor view, so a dialog button is found wherever it sits in
        // the dialog's layout.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // A null text skips typing, for dialogs such as the gender choice that only have buttons.
        if (typed != null) editIn(root).setText(typed);
        root.findViewWithTag(tag).performClick();
    }

    private static void pickDate(int y, int m, int d) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at zero, so pickDate(1990, 5, 20) passes 4 here and
        // selects 20 May 1990.
        dialog.updateDate(y, m - 1, d);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the picker's date callback time to reach the screen before the caller checks its
        // effect.
        TestSupport.idleFor(10);
    }

    /** Checks that the screen opened TakePhotoActivity and hands it a freshly written picture. Returns its bytes. */
    private static byte[] takePhoto(Activity a, int request, String title) throws Exception {
        // Consumes the next started-for-result intent, so the click that opens the picker must
        // come right before this call.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(TakePhotoActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(request, started.requestCode);
        assertEquals(title, started.intent.getStringExtra("title"));
        // The nanoTime suffix keeps each call's file separate, so a second upload in one test
        // cannot reuse an earlier picture.
        File f = new File(a.getCacheDir(), "pic" + System.nanoTime() + ".png");
        // A small solid-colour bitmap is enough to give a real, non-empty PNG for the upload.
        Bitmap bmp = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xFF2E7D32);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the result as TakePhotoActivity would, with RESULT_PIC and the file path under
        // "pic"; the screen's own onActivityResult then starts the upload.
        shadowOf(a).receiveResult(started.intent, TakePhotoActivity.RESULT_PIC, new Intent().putExtra("pic", f.getPath()));
        // Returns the bytes on disk so assertServed can compare them with what the image host
        // serves back.
        return Files.readAllBytes(f.toPath());
    }

    /** As takePhoto, but the picture handed back is an empty file, so its upload fails; waits for the screen to say so. */
    private static void takeEmptyPhoto(Activity a) throws Exception {
        // Unlike takePhoto, the request code and title are not checked here; the intent is only
        // needed to address the result.
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        File f = new File(a.getCacheDir(), "empty" + System.nanoTime() + ".png");
        // createNewFile makes a zero-length file, which is what makes the upload fail.
        assertTrue(f.createNewFile());
        shadowOf(a).receiveResult(started, TakePhotoActivity.RESULT_PIC, new Intent().putExtra("pic", f.getPath()));
        // The wait ends only when the latest toast shows the failure message, so the caller can
        // check that nothing was saved.
        TestSupport.waitFor("upload failed", () -> "图片上传失败，请稍后重试".equals(toast()));
    }

    /**
     * Checks that the saved URL points at the image host and that fetching it gives the uploaded
     * file's content, read as UTF-8 text on both sides.
     */
    private static void assertServed(String url, byte[] bytes) {
        assertTrue(url, url.startsWith("http://images.example/"));
        assertEquals(new String(bytes, StandardCharsets.UTF_8), TestSupport.http("GET", url, null));
    }

    private static MainActivity mineTab() {
        // setup() runs the full create, start and resume lifecycle; the tab group's third child
        // (index 2) is then clicked to show the Mine page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.rg_tabs)).getChildAt(2).performClick();
        return main;
    }

    /** Opens my profile as FragmentMine does, waits for it to load and turns on edit mode. */
    private static MineDatumActivity editProfile(String uid) {
        // Seeds a known nickname so the wait below can tell when the profile has loaded from the
        // server.
        TestSupport.http("PUT", API + "user/" + uid, "{\"nickname\":\"小明\"}");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MineDatumActivity.class).putExtra("otherId", uid);
        MineDatumActivity a = Robolectric.buildActivity(MineDatumActivity.class, i).setup().get();
        TestSupport.waitFor("profile", () -> "小明".equals(text(a, R.id.fragment_mine_datum_nickname_tv)));
        a.findViewById(R.id.fragment_mine_datum_rl_nickname).performClick();
        // Rows react only in edit mode, so clicking a row before 编辑 must not show a dialog; this
        // holds only while no earlier dialog exists in the test.
        assertNull("no editing before 编辑", ShadowDialog.getLatestDialog());
        // The title button toggles edit mode, and in edit mode its label reads 保存.
        a.findViewById(R.id.title_right_butn).performClick();
        assertEquals("保存", text(a, R.id.title_right_butn));
        return a;
    }

    /**
     * Covers any text row: it opens the row's dialog, types the value, confirms with rightBtn,
     * waits for the request and expects the success toast.
     */
    private static void editRow(MineDatumActivity a, int row, String value) {
        a.findViewById(row).performClick();
        answer("rightBtn", value);
        awaitProgress();
        assertEquals("修改成功", toast());
    }

    /**
     * Each test registers a new phone number, so server records never carry over between tests.
     */
    private static String newUser() {
        return TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
    }

    @Test
    public void homeShowsCountsLabelsAndVerifyState() {
        String uid = newUser();
        // personalSignature holds labels separated by semicolons, each label followed by one; two
        // labels here should fill tag1 and tag2.
        TestSupport.http("PUT", API + "user/" + uid, "{\"nickname\":\"山野\",\"personalSignature\":\"吃货;摄影控;\","
                + "\"travelSignature\":\"在路上\",\"gender\":\"女\",\"avatarUrl\":\"http://images.example/seed/ad-1.png\"}");
        // Two follows with the user as the first path id and one with the user as the second give
        // the expected counts: 2 followed and 1 fan.
        TestSupport.http("GET", API + "user/follow/" + uid + "/1", null);
        TestSupport.http("GET", API + "user/follow/" + uid + "/2", null);
        TestSupport.http("GET", API + "user/follow/1/" + uid, null);
        MainActivity main = mineTab();
        TestSupport.waitFor("overview", () -> "山野".equals(text(main, R.id.fragment_mine_username)));
        assertEquals("2", text(main, R.id.fragemnt_mine_solicitude_numb));
        assertEquals("1", text(main, R.id.fans_numb));
        assertEquals("在路上", text(main, R.id.fragment_mine_des));
        assertEquals("吃货", text(main, R.id.fragment_mine_tag1));
        assertEquals("摄影控", text(main, R.id.fragment_mine_tag2));
        // With only two labels, the third tag slot is hidden instead of showing empty text.
        assertEquals(View.GONE, main.findViewById(R.id.fragment_mine_tag3).getVisibility());
        assertEquals("未认证", text(main, R.id.fragment_mine_validstatus));
        // Because an avatar URL is seeded, the Mine tab starts nothing; compare
        // noAvatarOpensProfileDialogThatNeedsAvatarAndOneField.
        assertNull("an avatar is set: no completion prompt", shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.fragment_mine_datum).performClick();
        Intent datum = shadowOf(main).getNextStartedActivity();
        assertEquals(MineDatumActivity.class.getName(), datum.getComponent().getClassName());
        assertEquals(uid, datum.getStringExtra("otherId"));
    }

    @Test
    public void editNicknameAlsoRenamesChatUserAndCutsAtThirtyChars() {
        String uid = newUser();
        MineDatumActivity a = editProfile(uid);
        // Six repeats of a five-character phrase make 30 characters, and five more follow; the
        // save keeps the first 30 and drops the trailing five.
        String name = "背包客阿杰背包客阿杰背包客阿杰背包客阿杰背包客阿杰背包客阿杰多出来的字";
        editRow(a, R.id.fragment_mine_datum_rl_nickname, name);
        String saved = name.substring(0, 30);
        assertEquals(saved, user(uid).getString("nickname"));
        assertEquals(saved, text(a, R.id.fragment_mine_datum_nickname_tv));
        // The header username is updated together with the nickname row.
        assertEquals(saved, text(a, R.id.fragment_mine_username));
        EMChatManager chat = EMChatManager.getInstance();
        // The chat nickname is updated asynchronously, so the test polls for it instead of
        // checking once.
        TestSupport.waitFor("chat nick", () -> saved.equals(chat.getNick(chat.getCurrentUser())));
    }

    @Test
    public void editGender() {
        String uid = newUser();
        MineDatumActivity a = editProfile(uid);
        a.findViewById(R.id.fragment_mine_datum_rl_sex).performClick();
        // btmBtn picks 女 and topBtn picks 男; the second edit shows that a saved gender can be
        // changed again.
        answer("btmBtn", null);
        awaitProgress();
        assertEquals("女", user(uid).getString("gender"));
        assertEquals("女", text(a, R.id.fragment_mine_datum_sex_tv));
        a.findViewById(R.id.fragment_mine_datum_rl_sex).performClick();
        answer("topBtn", null);
        awaitProgress();
        assertEquals("男", user(uid).getString("gender"));
        assertEquals("男", text(a, R.id.fragment_mine_datum_sex_tv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.gender_ico).getVisibility());
    }

    @Test
    public void editBirthdayShowsDateAgeAndSign() {
        String uid = newUser();
        MineDatumActivity a = editProfile(uid);
        a.findViewById(R.id.fragment_mine_datum_rl_brithday).performClick();
        pickDate(1990, 5, 20);
        awaitProgress();
        assertEquals("修改成功", toast());
        assertTrue(user(uid).getLongValue("birthday") > 0);
        String shown = text(a, R.id.fragment_mine_datum_brithday_tv);
        // The row shows date, age and sign separated by slashes; only the date part and the age
        // marker are checked, since the age depends on today's date.
        assertTrue(shown, shown.startsWith("1990.05.20/") && shown.contains("岁/"));
    }

    @Test
    public void editAreaOrCancelIt() {
        String uid = newUser();
        MineDatumActivity a = editProfile(uid);
        a.findViewById(R.id.fragment_mine_datum_rl_area).performClick();
        // leftBtn dismisses the dialog without saving, so the typed text never reaches the server
        // and the area keeps its default 中国.
        answer("leftBtn", "不要的");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("中国", user(uid).getString("area"));
        editRow(a, R.id.fragment_mine_datum_rl_area, "云南大理");
        assertEquals("云南大理", user(uid).getString("area"));
        assertEquals("云南大理", text(a, R.id.fragment_mine_datum_area_tv));
    }

    @Test
    public void editOccupation() {
        String uid = newUser();
        MineDatumActivity a = editProfile(uid);
        editRow(a, R.id.fragment_mine_datum_rl_occupation, "摄影师");
        assertEquals("摄影师", user(uid).getString("career"));
        assertEquals("摄影师", text(a, R.id.fragment_mine_datum_occupation_tv));
    }

    @Test
    public void editSchool() {
        String uid = newUser();
        MineDatumActivity a = editProfile(uid);
        editRow(a, R.id.fragment_mine_datum_rl_scholl, "西南大学");
        assertEquals("西南大学", user(uid).getString("school"));
        assertEquals("西南大学", text(a, R.id.fragment_mine_datum_school_tv));
    }

    @Test
    public void editTravelSignatureThenLeaveEditModeWithBack() {
        String uid = newUser();
        MineDatumActivity a = editProfile(uid);
        editRow(a, R.id.fragment_mine_datum_rl_travel_des, "世界那么大");
        assertEquals("世界那么大", user(uid).getString("travelSignature"));
        assertEquals("世界那么大", text(a, R.id.fragment_mine_datum_travel_des_tv));
        assertEquals("世界那么大", text(a, R.id.fragment_mine_des));
        // In edit mode, back only leaves edit mode (the label returns to 编辑) and does not close
        // the screen.
        a.onBackPressed();
        assertEquals("编辑", text(a, R.id.title_right_butn));
        assertFalse(a.isFinishing());
    }

    private static CheckBox label(RecyclerView rv, String name) {
        // Lets the adapter bind its rows first; only visible checkboxes count, so hidden or
        // recycled rows are skipped, and null means no row has that text yet.
        TestSupport.idleFor(50);
        for (int i = 0; i < rv.getChildCount(); i++) {
            CheckBox c = rv.getChildAt(i).findViewById(R.id.item_chbox);
            if (c.getVisibility() == View.VISIBLE && name.equals(c.getText().toString())) return c;
        }
        return null;
    }

    @Test
    public void setAtMostFourLabels() {
        String uid = newUser();
        MineDatumActivity a = editProfile(uid);
        a.findViewById(R.id.fragment_mine_datum_rl_mine_label).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The label screen is started for result with request code 273; the same intent is used
        // later to hand back its result.
        assertEquals(273, started.requestCode);
        PersonLableSetActivity set = Robolectric.buildActivity(PersonLableSetActivity.class, started.intent).setup().get();
        RecyclerView rv = set.findViewById(R.id.labelRecyleView);
        TestSupport.waitFor("labels", () -> label(rv, "吃货") != null);
        // Adding with an empty input is refused with a toast and adds no label.
        set.findViewById(R.id.btn_add_label).performClick();
        assertEquals("请输入标签", ShadowToast.getTextOfLatestToast());
        label(rv, "吃货").performClick();
        label(rv, "摄影控").performClick();
        label(rv, "背包客").performClick();
        ((EditText) set.findViewById(R.id.edt_label)).setText("潜水");
        set.findViewById(R.id.btn_add_label).performClick();
        assertTrue(label(rv, "潜水").isChecked());
        // A fifth pick is refused: the toast appears and the box stays unchecked.
        label(rv, "夜猫子").performClick();
        assertEquals("最多只能选4个标签", toast());
        assertFalse(label(rv, "夜猫子").isChecked());
        set.findViewById(R.id.submitBtn).performClick();
        TestSupport.waitFor("labels saved", set::isFinishing);
        // The saved string lists the labels in the order picked, each followed by a semicolon.
        assertEquals("吃货;摄影控;背包客;潜水;", user(uid).getString("personalSignature"));
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        Intent result = shadowOf(set).getResultIntent();
        assertEquals("吃货;摄影控;背包客;潜水;", ((MineDatumBean) result.getSerializableExtra("MineDatumBean")).getPersonalSignature());
        // The two activities are built separately, so the label screen's result has to be
        // delivered to the profile by hand; the profile then fills tag3 and tag4 from the returned
        // bean.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals("背包客", text(a, R.id.fragment_mine_tag3));
        assertEquals("潜水", text(a, R.id.fragment_mine_tag4));
        assertEquals(View.VISIBLE, a.findViewById(R.id.fragment_mine_tag4).getVisibility());
    }

    @Test
    public void changeAvatar() throws Exception {
        String uid = newUser();
        MineDatumActivity a = editProfile(uid);
        a.findViewById(R.id.fragment_mine_icon).performClick();
        // A failed upload must leave the avatar URL as it was, which for a new user is an empty
        // string.
        takeEmptyPhoto(a);
        assertEquals("a failed upload is not saved", "", user(uid).getString("avatarUrl"));
        a.findViewById(R.id.fragment_mine_icon).performClick();
        // The avatar picker is started with request code 291 and the title 设置头像.
        byte[] pic = takePhoto(a, 291, "设置头像");
        // The URL reaches the server before the progress dialog closes, so the wait is on the
        // server first and then on the dialog.
        TestSupport.waitFor("avatar saved", () -> !user(uid).getString("avatarUrl").isEmpty());
        awaitProgress();
        assertEquals("修改成功", toast());
        assertServed(user(uid).getString("avatarUrl"), pic);
        ImageView icon = a.findViewById(R.id.fragment_mine_icon);
        // The image is loaded asynchronously, so the test waits until a bitmap drawable replaces
        // the placeholder.
        TestSupport.waitFor("avatar shown", () -> icon.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void changeBackgroundOnlyInEditModeAndNotOnCancel() throws Exception {
        String uid = newUser();
        MineDatumActivity a = editProfile(uid);
        // editProfile left edit mode on, so this click turns it off and the background click below
        // must start nothing.
        a.findViewById(R.id.title_right_butn).performClick();
        a.findViewById(R.id.fragment_mine_portrait_bg).performClick();
        assertNull("no picker outside edit mode", shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.title_right_butn).performClick();
        a.findViewById(R.id.fragment_mine_portrait_bg).performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        // A cancelled picker result must not start an upload, so no dialog appears.
        shadowOf(a).receiveResult(picker, Activity.RESULT_CANCELED, new Intent());
        assertNull("cancelled: no upload", ShadowDialog.getLatestDialog());
        a.findViewById(R.id.fragment_mine_portrait_bg).performClick();
        takeEmptyPhoto(a);
        assertEquals("a failed upload is not saved", "", user(uid).getString("background"));
        a.findViewById(R.id.fragment_mine_portrait_bg).performClick();
        // The background picker uses request code 288 and the title 设置背景.
        byte[] pic = takePhoto(a, 288, "设置背景");
        TestSupport.waitFor("background saved", () -> !user(uid).getString("background").isEmpty());
        awaitProgress();
        assertServed(user(uid).getString("background"), pic);
        // Uploading a background leaves the avatar field untouched.
        assertEquals("", user(uid).getString("avatarUrl"));
        ImageView bg = a.findViewById(R.id.fragment_mine_portrait_bg);
        TestSupport.waitFor("background shown", () -> bg.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void noAvatarOpensProfileDialogThatNeedsAvatarAndOneField() throws Exception {
        String uid = newUser();
        MainActivity main = mineTab();
        // A new user has no avatar, so opening the Mine tab starts the profile dialog on its own,
        // though not at once; the test waits for that start.
        TestSupport.waitFor("prompt", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent prompt = shadowOf(main).getNextStartedActivity();
        assertEquals(EdtProfileDialogActivity.class.getName(), prompt.getComponent().getClassName());
        EdtProfileDialogActivity d = Robolectric.buildActivity(EdtProfileDialogActivity.class, prompt).setup().get();
        // Back is ignored, so the user cannot leave the dialog without completing it.
        d.onBackPressed();
        assertFalse("back is disabled", d.isFinishing());
        d.findViewById(R.id.btn_confirm).performClick();
        assertEquals("您尚未上传头像", toast());
        d.findViewById(R.id.fragment_mine_icon).performClick();
        // An upload that fails still counts as no avatar when confirming.
        takeEmptyPhoto(d);
        d.findViewById(R.id.btn_confirm).performClick();
        assertEquals("您尚未上传头像", toast());
        assertEquals("", user(uid).getString("avatarUrl"));
        d.findViewById(R.id.fragment_mine_icon).performClick();
        byte[] pic = takePhoto(d, 291, "设置头像");
        // The icon's tag is set once the upload has a URL; the server check shows that the avatar
        // is saved at upload time, before confirm.
        TestSupport.waitFor("avatar uploaded", () -> d.findViewById(R.id.fragment_mine_icon).getTag() != null
                && !user(uid).getString("avatarUrl").isEmpty());
        assertServed(user(uid).getString("avatarUrl"), pic);
        d.findViewById(R.id.btn_confirm).performClick();
        // With an avatar set but all fields empty, confirm is refused; per the test name, one
        // filled field is enough.
        assertEquals("请先填写资料", toast());
        ((EditText) d.findViewById(R.id.alert_name_edt)).setText("阿杰");
        d.findViewById(R.id.alert_female_tv).performClick();
        d.findViewById(R.id.alert_birthday_edt).performClick();
        pickDate(1992, 8, 1);
        // The dialog shows the birthday with dashes, unlike the profile row's dotted form.
        assertEquals("1992-08-01", text(d, R.id.alert_birthday_edt));
        ((EditText) d.findViewById(R.id.alert_addr_edt)).setText("杭州");
        d.findViewById(R.id.btn_confirm).performClick();
        // The condition idles the main looper on each poll, so queued save callbacks can run and
        // finish the dialog.
        TestSupport.waitFor("dialog closes", () -> {
            TestSupport.idleFor(100);
            return d.isFinishing();
        });
        assertEquals("阿杰", user(uid).getString("nickname"));
        JSONObject u = user(uid);
        assertEquals("女", u.getString("gender"));
        assertEquals("杭州", u.getString("area"));
        assertTrue(u.getLongValue("birthday") > 0);
        EMChatManager chat = EMChatManager.getInstance();
        TestSupport.waitFor("chat nick", () -> "阿杰".equals(chat.getNick(chat.getCurrentUser())));
    }

    @Test
    public void profileDialogWithoutNicknameKeepsTheChatNick() throws Exception {
        String uid = newUser();
        EMChatManager chat = EMChatManager.getInstance();
        // The chat nickname is set first so the test can show that a confirm with no nickname
        // leaves it unchanged.
        chat.updateCurrentUserNick("阿杰");
        EdtProfileDialogActivity d = Robolectric.buildActivity(EdtProfileDialogActivity.class).setup().get();
        d.findViewById(R.id.fragment_mine_icon).performClick();
        takePhoto(d, 291, "设置头像");
        TestSupport.waitFor("avatar uploaded", () -> d.findViewById(R.id.fragment_mine_icon).getTag() != null);
        ((EditText) d.findViewById(R.id.alert_addr_edt)).setText("杭州");
        d.findViewById(R.id.btn_confirm).performClick();
        TestSupport.waitFor("dialog closes", () -> {
            TestSupport.idleFor(100);
            return d.isFinishing();
        });
        assertEquals("杭州", user(uid).getString("area"));
        // The sleep gives any late asynchronous nickname update time to land before the check,
        // which would otherwise pass too early.
        Thread.sleep(200);
        assertEquals("阿杰", chat.getNick(chat.getCurrentUser()));
    }

    @Test
    public void realNameVerificationGoesToReview() throws Exception {
        String uid = newUser();
        MainActivity main = mineTab();
        TestSupport.waitFor("overview", () -> "未认证".equals(text(main, R.id.fragment_mine_validstatus)));
        main.findViewById(R.id.fragment_mine_authentication).performClick();
        Intent open = null;
        // Every started intent is drained and the last one aimed at the verification screen is
        // kept, so other activities started from the tab are skipped.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; )
            if (i.getComponent().getClassName().equals(AuthenticationActivity.class.getName())) open = i;
        AuthenticationActivity a = Robolectric.buildActivity(AuthenticationActivity.class, open).setup().get();
        // A user with no verification record is told so by toast once the status has loaded.
        TestSupport.waitFor("status", () -> "没有实名认证\n请尽快认证".equals(ShadowToast.getTextOfLatestToast()));
        Button submit = a.findViewById(R.id.fragment_authentication_submit_btn);
        ((EditText) a.findViewById(R.id.fragment_authentication_name_ed)).setText("张三");
        ((EditText) a.findViewById(R.id.fragment_authentication_id_ed)).setText("110101199003071234");
        // Name and ID are filled, but submit stays disabled until an ID photo has uploaded.
        assertFalse("no ID photo yet", submit.isEnabled());
        a.findViewById(R.id.fragment_authentication_add_btn).performClick();
        takeEmptyPhoto(a);
        assertFalse("the ID photo's upload failed", submit.isEnabled());
        a.findViewById(R.id.fragment_authentication_add_btn).performClick();
        // The ID photo uses the same request code and title as the background picker.
        byte[] pic = takePhoto(a, 288, "设置背景");
        TestSupport.waitFor("photo uploaded", submit::isEnabled);
        ((EditText) a.findViewById(R.id.fragment_authentication_id_ed)).setText("110101199003071235");
        assertTrue("a later edit keeps the uploaded photo", submit.isEnabled());
        submit.performClick();
        // After a successful submit the button reads 审核中 and the form is locked against further
        // edits.
        TestSupport.waitFor("in review", () -> "审核中".equals(submit.getText().toString()));
        assertFalse(submit.isEnabled());
        assertFalse(a.findViewById(R.id.fragment_authentication_name_ed).isEnabled());
        assertEquals("张三", text(a, R.id.fragment_authentication_name_ed));
        JSONObject v = JSONObject.parseObject(TestSupport.http("GET", API + "valid/" + uid, null));
        // The server keeps the ID as it stood at submit, status 0 and the uploaded picture's URL.
        assertEquals("110101199003071235", v.getString("idCard"));
        assertEquals(0, v.getIntValue("status"));
        assertServed(v.getString("pictureUrl"), pic);
    }
}

/*
 * Robolectric tests that drive the app's user profile, user search, private chat, group member and
 * some standalone screens against BackendServer and the chat library, then check both what the
 * screens show and what the backend reports afterwards. Each user() call signs up and logs in a
 * fresh user, so the newest user is always the one the screens act for, and as() switches back to
 * an earlier one. Group tests chain post(), join(), members() and backToChat(): members() opens
 * the chat screen, takes the intent it starts and builds the member screen from it, keeping both
 * in fields for backToChat(). Tests that point tour 1 at another chat group put the old group back
 * in a finally block, because tour 1 lives on the one server every test in the JVM shares.
 */
package com.velnevik.tourism;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.velnevik.tourism.activity.AddFriendActivity;
import com.velnevik.tourism.activity.EditActivity;
import com.velnevik.tourism.activity.FansListActivity;
import com.velnevik.tourism.activity.OtherUserActivity;
import com.velnevik.tourism.activity.UploadPhoneActivity;
import com.velnevik.tourism.activity.chat.ChatActivity;
import com.velnevik.tourism.activity.chat.MemberActivity;
import com.velnevik.tourism.activity.friends.FanlistActivity;
import com.velnevik.tourism.activity.friends.FavoriteListActivity;
import com.velnevik.tourism.activity.friends.FollowListActivity;
import com.velnevik.tourism.activity.friends.FollowListNewActivity;
import com.velnevik.tourism.activity.friends.FriendsProfileActivty;
import com.velnevik.tourism.activity.friends.OtherUserDatumActivity;
import com.velnevik.tourism.activity.mineprofile.AlbumActivity;
import com.velnevik.tourism.activity.mineprofile.AuthenticationActivity;
import com.velnevik.tourism.activity.mineprofile.FragmentFootPrints;
import com.velnevik.tourism.activity.mineprofile.MineDatumActivity;
import com.velnevik.tourism.activity.mineprofile.MyBackpackingActivity;
import com.velnevik.tourism.base.UserHelper;
import com.velnevik.tourism.utils.EMUtil;
import com.velnevik.tourism.viewcomponent.SlipSwitch;
import com.velnevik.tourism.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static com.velnevik.tourism.TestSupport.toast;
import static com.velnevik.tourism.TestSupport.find;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Other users, private chat, group chat management; and the screens nothing starts. */
@RunWith(RobolectricTestRunner.class)
public class UsersAndChatJobsTest {

    /**
     * Base address of the user endpoints; post, join and tour requests name their own hosts
     * inline.
     */
    private static final String API = "https://server.example:9000/";

    /**
     * The Robolectric application, used as the context for UserHelper and for building intents.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Maps a user id from sign-in to the phone it signed up with. as() needs the phone to sign in
     * again, and chat checks compare against phones because the chat account is registered under
     * the phone number. The map is static, so it keeps entries across the tests of this class.
     */
    private static final Map<String, String> PHONES = new HashMap<>();

    /** A new logged-in user with this nickname; returns the user id. */
    private static String user(String nick) {
        // loginNewUser stores this user as the app's current login, so creating "other" and then
        // "me" leaves "me" logged in and viewing "other".
        String phone = TestSupport.newPhone();
        String id = TestSupport.loginNewUser(phone, "secret1");
        PHONES.put(id, phone);
        // The signature holds two ';'-separated items, which the profile tests later expect in
        // tag1 and tag2 with tag3 hidden; the area is what the details screen shows.
        TestSupport.http("PUT", API + "user/" + id, "{\"nickname\":\"" + nick + "\",\"area\":\"成都\",\"personalSignature\":\"摄影控;吃货;\"}");
        return id;
    }

    /** Logs in again as an earlier user, as LoginAvtivity does. */
    private static void as(String id) {
        // Only ids created by user() in this JVM are in the map.
        String phone = PHONES.get(id);
        // Signing in again gives a fresh token; the stored login and the chat login are then both
        // replaced, which is how a test switches to an earlier user without a new sign-up.
        JSONObject login = JSONObject.parseObject(TestSupport.http("POST", API + "signin",
                "{\"mobileNum\":\"" + phone + "\",\"password\":\"secret1\"}"));
        UserHelper.saveUserInfo(app(), phone, "secret1", login.getString("token"), login.getString("easemobUserId"),
                login.getIntValue("userId"));
        // The chat account name is the phone, matching how loginNewUser registered it.
        TestSupport.chatLogin(phone, "secret1");
    }

    /** The latest toast: ToastUtil's own view, or a plain one. */

    /** The system's media scanner, which hands the camera a content uri for a file uri (older target sdk). */
    public static class MediaScanner extends ContentProvider {
        /**
         * Registered at MediaStore's authority by the upload test. call() records its argument
         * here and answers with a fixed content uri in EXTRA_STREAM. The field is static, and the
         * canceled pass of that test builds a File from it, which would throw on null, so the
         * camera click itself must lead to call() being made.
         */
        static String scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Records the argument, which the upload test later compares with the path the screen
            // returns.
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        /**
         * The remaining provider methods return null or zero and record nothing; only call() has
         * an effect.
         */
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Casts, so the id must name a TextView or subclass such as EditText in the activity's layout;
     * an id that is not present gives a NullPointerException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next started intent from the shadow and formats it as "SimpleName:extra". The regex
     * drops everything up to the last dot, so ".friends.FriendsProfileActivty" becomes
     * "FriendsProfileActivty". A missing extra gives "Name:null", and when nothing was started
     * next is null and the call throws, failing the test.
     */
    private static String started(Activity a, String extra) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next.getComponent().getShortClassName().replaceAll(".*\\.", "") + ":" + next.getStringExtra(extra);
    }

    /**
     * The tests use the tag "leftBtn" to cancel and "rightBtn" to confirm. The short idle lets the
     * work the click posts to the main looper run before the caller asserts.
     */
    private static void dialogButton(String tag) {
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(tag).performClick();
        TestSupport.idleFor(10);
    }

    /**
     * Keeps only each user's userId, in the order the server sends them. An empty array gives an
     * empty result, which the unfollow checks rely on.
     */
    private static JSONArray ids(String path) {
        JSONArray out = new JSONArray();
        for (Object u : JSONArray.parseArray(TestSupport.http("GET", API + path, null))) out.add(((JSONObject) u).get("userId"));
        return out;
    }

    /**
     * Starting through the screen's own startActivity helper means the intent carries whatever
     * extras that helper puts in. setup() then runs the screen through create, start and resume.
     */
    private static FriendsProfileActivty profile(String userId) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FriendsProfileActivty.startActivity(from, userId);
        Intent start = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(FriendsProfileActivty.class, start).setup().get();
    }

    /** As the logged-in owner: the post's chat group and greeting, then the post, as Pub2Activity does. Returns {activityId, groupId}. */
    private static String[] post(String owner) {
        // The group must exist before the post, because its id goes into the post body as
        // easemobGroupId, which ties the post to the group on the server.
        EMGroup group = EMUtil.getInstance().createEMGroup("2027-05-01——大理", "一起去大理", 2000);
        EMUtil.getInstance().sendMsg(group.getGroupId(), "大家好，初次入群，多多指教");
        JSONObject body = JSONObject.parseObject("{\"from\":\"成都\",\"to\":\"大理\",\"period\":5,\"startDate\":\"2027-05-01\","
                + "\"description\":\"一起去大理\",\"classify\":\"AA\",\"allowTel\":true,\"labels\":\"徒步\",\"releaseState\":\"Release\","
                + "\"photo\":[{\"url\":\"http://images.example/a.jpg\",\"default\":1}]}");
        // The owner id is sent as a JSON number; Long.parseLong throws if the id is not numeric.
        body.put("createBy", Long.parseLong(owner));
        body.put("easemobGroupId", group.getGroupId());
        // The returned pair feeds join() and members(): index 0 is the post id and index 1 is the
        // group id.
        String aid = JSONObject.parseObject(TestSupport.http("POST", "https://api.example:9000/activity", body.toJSONString())).getString("activityId");
        return new String[]{aid, group.getGroupId()};
    }

    /** As the logged-in user: joins the post as CompanyDetailsActivity does. */
    private static void join(String aid, String userId, String group) throws Exception {
        // The server's member list and the chat group's members are changed by two separate calls;
        // the leave test later checks both.
        TestSupport.http("POST", "https://api.example:9000/activity/" + aid + "/" + userId + "/join", "{}");
        EMGroupManager.getInstance().joinGroup(group);
    }

    /**
     * Set by members() and read by backToChat(), so backToChat() always works on the chat screen
     * from the latest members() call; a second members() call replaces both fields.
     */
    private ChatActivity chat;
    private Intent memberIntent;

    /** The group's chat screen, then 群成员 with the extras ChatActivity gives; waits for the member count. */
    private MemberActivity members(String group) {
        // The group id travels in the "userId" extra with chatType 2. With these extras the right
        // title button is visible and starts the member screen for a result, whereas in a private
        // chat the test finds that button hidden.
        Intent open = new Intent(app(), ChatActivity.class).putExtra("chatType", 2).putExtra("userId", group);
        chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        chat.findViewById(R.id.title_right_butn).performClick();
        // Keeping the exact intent lets backToChat() answer the same request the chat screen made.
        memberIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
        MemberActivity m = Robolectric.buildActivity(MemberActivity.class, memberIntent).setup().get();
        // The count text ends with "人" only once members have loaded in the background; reading
        // the grid before that would see it empty.
        TestSupport.waitFor("members", () -> text(m, R.id.tv_count).endsWith("人"));
        return m;
    }

    /** MemberActivity's answer handed back to the chat screen. */
    private void backToChat(MemberActivity m) {
        // Waits for the member screen to finish itself, then hands its result code to the chat
        // screen with no data, as the system would; the tests then check whether the chat screen
        // closed.
        TestSupport.waitFor("member screen closed", m::isFinishing);
        shadowOf(chat).receiveResult(memberIntent, shadowOf(m).getResultCode(), null);
    }

    /** Tour 1's chat group, as the server gives it. */
    private static String tourGroup() {
        // Reads tour 1's current chat group so that a test can point the tour at another group and
        // restore it afterwards.
        return JSONObject.parseObject(TestSupport.http("GET", API + "grouptour/1", null)).getJSONObject("groupTour").getString("easemobGroupId");
    }

    /** As the tour's author (seeded in data.json): a spare chat group put on tour 1, to dissolve. Returns its id. */
    private static String spareTourGroup() throws Exception {
        // Leaves the chat library logged in as the tour's author; the app's stored login is not
        // changed.
        TestSupport.chatLogin("guide-ajie", "guide1");
        String id = EMGroupManager.getInstance().createPublicGroup("云南大理丽江6日游", "", new String[]{}, false, 200).getGroupId();
        // Points tour 1 at the new group, so the member screen treats it as the tour's group.
        TestSupport.http("PUT", "https://tour-api.example:9000/grouptour/1/easemob", "{\"easemobGroupId\":\"" + id + "\"}");
        return id;
    }

    /** A paid order of tour 1 for this user, as PayBookingActivity leaves it, and the tour's chat joined. */
    private static void tourMember(String userId, String group) throws Exception {
        // Creates an order and has BackendServer confirm its payment; assertTrue fails early if
        // the backend refuses. Only then does the user join the tour's chat group.
        String order = TestSupport.http("POST", "https://tour-api.example:9000/order",
                "{\"userId\":" + userId + ",\"groupTourId\":1,\"totalAmount\":3599}");
        assertTrue(BackendServer.confirmPayment(JSONObject.parseObject(order).getString("orderId")));
        EMGroupManager.getInstance().joinGroup(group);
    }

    /**
     * Clicks a row and expects the given screen, with the id as the exact value of some extra. The
     * regex needs "=" before the id and ',' or '}' after it, so for id 12 "{otherId=12}" matches
     * but "{otherId=123}" does not.
     */
    private static void opens(Activity a, int row, Class<?> screen, String id) {
        a.findViewById(row).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertTrue(next.getExtras().toString().matches(".*=" + id + "[,}].*"));
    }

    @Test
    public void viewAnotherUsersProfileAndItsRows() {
        // "other" is created first and "me" second, so "me" is the logged-in viewer.
        String other = user("阿山");
        String me = user("小明");
        FriendsProfileActivty p = profile(other);
        // The overview loads in the background. Once the header title is filled, the checks that
        // follow can read the other fields without waiting again.
        TestSupport.waitFor("overview", () -> "阿山".equals(text(p, R.id.header_title_tv)));
        assertEquals("阿山", text(p, R.id.fragment_mine_username));
        assertEquals("摄影控", text(p, R.id.fragment_mine_tag1));
        assertEquals("吃货", text(p, R.id.fragment_mine_tag2));
        assertEquals(View.GONE, p.findViewById(R.id.fragment_mine_tag3).getVisibility());
        assertEquals("Ta的相册", text(p, R.id.user_album_tv));
        assertEquals("加关注", text(p, R.id.user_follow_tv));
        // Parallel arrays: the row at each index must open the screen at the same index in
        // screens, with the other user's id as an extra.
        int[] rows = {R.id.fragment_mine_rl_photos, R.id.fragment_mine_footprints_rl, R.id.layout_friend_joins,
                R.id.fragment_mine_datum, R.id.fragment_mine_follow_autorl, R.id.fragment_mine_fans_rl};
        Class<?>[] screens = {AlbumActivity.class, FragmentFootPrints.class, MyBackpackingActivity.class,
                MineDatumActivity.class, FollowListNewActivity.class, FanlistActivity.class};
        // Each pass pops exactly one started intent, so a row that starts nothing fails inside
        // opens().
        for (int i = 0; i < rows.length; i++) opens(p, rows[i], screens[i], other);
        // another user's verification is not opened
        p.findViewById(R.id.fragment_mine_authentication).performClick();
        assertNull(shadowOf(p).getNextStartedActivity());

        // my own page has no follow/chat bar; an empty id opens nothing
        FriendsProfileActivty mine = profile(me);
        assertEquals(View.GONE, mine.findViewById(R.id.friend_bottom_btn_view).getVisibility());
        FriendsProfileActivty.startActivity(app(), "");
        assertNull(shadowOf(app()).getNextStartedActivity());
        // An empty id starts nothing from the application context and only shows this toast, read
        // through ToastUtil's own view.
        assertEquals("未获取到用户信息", toast());
    }

    @Test
    public void followThenUnfollowFollowsTheServer() {
        String other = user("阿水");
        String me = user("小红");
        FriendsProfileActivty p = profile(other);
        TestSupport.waitFor("overview", () -> "阿水".equals(text(p, R.id.header_title_tv)));
        // The same view both follows and unfollows; the label shows which one the next click does.
        p.findViewById(R.id.user_follow_view).performClick();
        TestSupport.waitFor("followed", () -> "取消关注".equals(text(p, R.id.user_follow_tv)));
        // The other user is new and has no fans, so one follow gives exactly "1".
        assertEquals("1", text(p, R.id.fans_numb));
        // ids() holds numbers, so the user id string is turned into an Integer to compare.
        assertEquals(Arrays.asList(Integer.valueOf(other)), ids("user/follows/" + me));
        p.findViewById(R.id.user_follow_view).performClick();
        TestSupport.waitFor("unfollowed", () -> "加关注".equals(text(p, R.id.user_follow_tv)));
        assertEquals("0", text(p, R.id.fans_numb));
        assertTrue(ids("user/follows/" + me).isEmpty());

        // a user the server does not know: no overview, so follow only says so
        FriendsProfileActivty gone = profile("999999");
        // A fixed idle instead of waitFor, because a failed load changes nothing on screen that
        // could be waited for.
        TestSupport.idleFor(300);
        gone.findViewById(R.id.user_follow_view).performClick();
        assertEquals("未获取到用户信息", toast());
    }

    @Test
    public void chatPrivatelyWithAUser() {
        String other = user("阿河");
        // The chat screen names the peer by phone, the account name used at chat registration.
        String otherPhone = PHONES.get(other);
        String mePhone = PHONES.get(user("小李"));
        FriendsProfileActivty p = profile(other);
        TestSupport.waitFor("overview", () -> "阿河".equals(text(p, R.id.header_title_tv)));
        p.findViewById(R.id.user_chat_view).performClick();
        Intent start = shadowOf(p).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(otherPhone, start.getStringExtra("userId"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, start).setup().get();
        assertEquals(otherPhone, text(chat, R.id.header_title_tv));
        // The group member button is hidden in a private chat.
        assertEquals(View.GONE, chat.findViewById(R.id.title_right_butn).getVisibility());
        ListView list = chat.findViewById(R.id.lv_messages);
        ((EditText) chat.findViewById(R.id.et_msg)).setText("   ");
        chat.findViewById(R.id.btn_send_msg).performClick();
        assertEquals(0, list.getAdapter().getCount());
        for (String msg : new String[]{"你好", "一起去大理吗"}) {
            ((EditText) chat.findViewById(R.id.et_msg)).setText(msg);
            chat.findViewById(R.id.btn_send_msg).performClick();
        }
        assertEquals(2, list.getAdapter().getCount());
        // Items read "sender phone：text" with a full-width colon, in send order, so index 1 is the
        // second message sent.
        assertEquals(mePhone + "：一起去大理吗", list.getAdapter().getItem(1));
        // The input box is cleared after a send.
        assertEquals("", text(chat, R.id.et_msg));
    }

    @Test
    public void viewAUsersDetailsReadOnly() {
        String other = user("阿林");
        user("小刚");
        FriendsProfileActivty p = profile(other);
        TestSupport.waitFor("overview", () -> "阿林".equals(text(p, R.id.header_title_tv)));
        p.findViewById(R.id.fragment_mine_datum).performClick();
        // Built from the intent the profile row started, so it carries the extras the profile
        // screen chose.
        MineDatumActivity d = Robolectric.buildActivity(MineDatumActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
        assertEquals("Ta的资料", text(d, R.id.header_title_tv));
        assertEquals(View.GONE, d.findViewById(R.id.title_right_butn).getVisibility());
        // Details load in the background; the area is set by user() to the same value checked
        // next.
        TestSupport.waitFor("details", () -> "阿林".equals(text(d, R.id.fragment_mine_datum_nickname_tv)));
        assertEquals("成都", text(d, R.id.fragment_mine_datum_area_tv));
        d.findViewById(R.id.fragment_mine_datum_rl_nickname).performClick();
        // In read-only mode tapping the nickname row opens no edit dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void searchUsersByNickname() {
        // The tag is "搜" plus the last four digits of a fresh phone, so "13800012345" gives
        // "搜2345". Users created earlier in this JVM carry other suffixes, which keeps the search
        // down to these two users.
        String tag = "搜" + TestSupport.newPhone().substring(7);
        String a = user(tag + "甲");
        String b = user(tag + "乙");
        // Only the first user gets a travel signature, so the second row must show an empty one.
        TestSupport.http("PUT", API + "user/" + a, "{\"travelSignature\":\"说走就走\"}");
        AddFriendActivity s = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        EditText ed = s.findViewById(R.id.search_vague_ed);
        ListView lv = s.findViewById(R.id.activity_add_friend_lv);
        // An empty query leaves the default panel visible and shows no results.
        ed.setText("");
        ed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TestSupport.idleFor(300);
        assertEquals(View.VISIBLE, s.findViewById(R.id.activity_add_friend_default_ll).getVisibility());
        ed.setText(tag);
        ed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Results arrive from the background; the adapter is null until the first answer is set.
        TestSupport.waitFor("results", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        assertEquals(View.GONE, s.findViewById(R.id.activity_add_friend_default_ll).getVisibility());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("说走就走", ((TextView) row.findViewById(R.id.item_follow_travelsignature)).getText().toString());
        row = lv.getAdapter().getView(1, row, lv); // the row scrolled off is reused for a user without a signature
        assertEquals(tag + "乙", ((TextView) row.findViewById(R.id.item_folow_nickname)).getText().toString());
        // The reused row shows an empty signature, so the adapter clears the field when a user has
        // none rather than leaving the earlier value.
        assertEquals("", ((TextView) row.findViewById(R.id.item_follow_travelsignature)).getText().toString());
        // Position 1 is the second user, whose id must reach the next screen as "otherId".
        lv.performItemClick(row, 1, 1);
        assertEquals("OtherUserDatumActivity:" + b, started(s, "otherId"));
        // the keyboard's search key passes no key event
        ed.setText(tag + "甲");
        ed.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The full nickname with "甲" matches only the first user.
        TestSupport.waitFor("search key", () -> lv.getAdapter().getCount() == 1);
        // A query built from text no user has as a nickname, which should return no rows.
        ed.setText("没有这个人" + a);
        ed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TestSupport.waitFor("no results", () -> lv.getAdapter().getCount() == 0);
    }

    // ---- a post's group ----
    @Test
    public void postGroupMembersBlockAndRename() throws Exception {
        // post() runs while the owner is logged in, so the owner creates the group; user("团员")
        // then logs the member in for the steps that follow.
        String owner = user("团长");
        String[] post = post(owner);
        String member = user("团员");
        join(post[0], member, post[1]);
        MemberActivity m = members(post[1]);
        // As a plain member, the button reads "退出" and the rename row is hidden.
        assertEquals("退出", text(m, R.id.btn_delete_exit));
        assertEquals(View.GONE, m.findViewById(R.id.layout_notify_group_name).getVisibility());
        assertEquals("2027-05-01——大理", text(m, R.id.tv_group_name));
        GridView grid = m.findViewById(R.id.gv_join_member);
        // The count is 1 and the first cell is the member, so the owner is not among the members
        // listed here.
        assertEquals("1人", text(m, R.id.tv_count));
        assertEquals("团员", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_name)).getText().toString());
        // The click passes a null view; only the position picks the member.
        grid.performItemClick(null, 0, 0);
        assertEquals("FriendsProfileActivty:" + member, started(m, "KEY_USER_ID"));

        // block then unblock the group's messages
        SlipSwitch block = m.findViewById(R.id.switch_if_autonym);
        EMGroup group = EMGroupManager.getInstance().getGroup(post[1]);
        // The switch toggles message blocking on the library's group, which changes in the
        // background, so each state is waited for.
        block.performClick();
        TestSupport.waitFor("blocked", group::isMsgBlocked);
        block.performClick();
        TestSupport.waitFor("unblocked", () -> !group.isMsgBlocked());
        // A fresh member screen reads the switch state from the group, so it comes up unchecked
        // after the unblock.
        MemberActivity again = members(post[1]);
        assertFalse(((SlipSwitch) again.findViewById(R.id.switch_if_autonym)).isChecked());

        // the owner renames; cancel keeps the name
        as(owner);
        // As the owner, the same button reads "解散" and the rename row is usable.
        MemberActivity o = members(post[1]);
        assertEquals("解散", text(o, R.id.btn_delete_exit));
        o.findViewById(R.id.layout_notify_group_name).performClick();
        // The rename dialog's text field is the first EditText in its view tree.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("x");
        // Cancel leaves the name as it was even though "x" was typed.
        dialogButton("leftBtn");
        assertEquals("2027-05-01——大理", group.getGroupName());
        o.findViewById(R.id.layout_notify_group_name).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("大理五日行");
        dialogButton("rightBtn");
        // After confirming, both the screen title and the library's group name change.
        TestSupport.waitFor("renamed", () -> "大理五日行".equals(text(o, R.id.tv_group_name)));
        assertEquals("大理五日行", group.getGroupName());
    }

    // ---- a group both a post and a tour know ----
    @Test
    public void groupOfAPostAndATourShowsEachMemberOnce() throws Exception {
        String owner = user("约伴人");
        String[] post = post(owner);
        String member = user("同行者");
        join(post[0], member, post[1]);
        // Saved so the finally block can restore tour 1; otherwise later tests calling tourGroup()
        // would get this post's group.
        String seeded = tourGroup();
        // Points tour 1 at the post's group, so the one group is known to both a post and a tour.
        TestSupport.http("PUT", "https://tour-api.example:9000/grouptour/1/easemob", "{\"easemobGroupId\":\"" + post[1] + "\"}");
        try {
            String tourist = user("报团人");
            tourMember(tourist, post[1]);
            MemberActivity m = members(post[1]);
            GridView grid = m.findViewById(R.id.gv_join_member);
            // The count text equals the grid's item count, so no member appears twice. The first
            // cell is the post's member and the last is the tourist.
            int last = grid.getAdapter().getCount() - 1;
            assertEquals(text(m, R.id.tv_count), (last + 1) + "人");
            grid.performItemClick(null, 0, 0);
            assertEquals("FriendsProfileActivty:" + member, started(m, "KEY_USER_ID"));
            grid.performItemClick(null, last, last);
            assertEquals("FriendsProfileActivty:" + tourist, started(m, "KEY_USER_ID"));
        } finally {
            TestSupport.http("PUT", "https://tour-api.example:9000/grouptour/1/easemob", "{\"easemobGroupId\":\"" + seeded + "\"}");
        }
    }

    @Test
    public void leaveAPostsGroupAndATourGroup() throws Exception {
        String owner = user("领队");
        String[] post = post(owner);
        String member = user("队员");
        join(post[0], member, post[1]);
        MemberActivity m = members(post[1]);
        // Cancel keeps the member screen open.
        m.findViewById(R.id.btn_delete_exit).performClick();
        dialogButton("leftBtn"); // 取消
        assertFalse(m.isFinishing());
        m.findViewById(R.id.btn_delete_exit).performClick();
        dialogButton("rightBtn"); // 退出
        // Confirming makes the member screen finish with RESULT_OK. The chat screen then closes,
        // the member's phone leaves the chat group, and the post's member list on the server is
        // empty.
        backToChat(m);
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        assertTrue(chat.isFinishing());
        assertFalse(EMGroupManager.getInstance().getGroup(post[1]).getMembers().contains(PHONES.get(member)));
        assertEquals("[]", JSONObject.parseObject(TestSupport.http("GET", API + "activity/" + post[0], null))
                .getJSONArray("members").toJSONString());

        // a tour's group: the member leaves the chat only
        String group = tourGroup();
        String tourist = user("游客");
        tourMember(tourist, group);
        MemberActivity t = members(group);
        t.findViewById(R.id.btn_delete_exit).performClick();
        backToChat(t);
        assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
        assertFalse(EMGroupManager.getInstance().getGroup(group).getMembers().contains(PHONES.get(tourist)));

        // a group no post or tour knows: nothing to leave
        EMGroup stray = EMGroupManager.getInstance().createPublicGroup("无主群", "", new String[]{}, false, 10);
        user("路人");
        EMGroupManager.getInstance().joinGroup(stray.getGroupId());
        // Opened directly with the group id in both "easemob" and "groupId", with no chat screen
        // in front.
        Intent open = new Intent(app(), MemberActivity.class).putExtra("easemob", stray.getGroupId()).putExtra("groupId", stray.getGroupId());
        MemberActivity s = Robolectric.buildActivity(MemberActivity.class, open).setup().get();
        TestSupport.idleFor(300);
        s.findViewById(R.id.btn_delete_exit).performClick();
        TestSupport.idleFor(10);
        // With no post or tour for the group, the screen shows a plain toast and stays open.
        assertEquals("获取信息失败", ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());
    }

    @Test
    public void ownerDissolvesTheGroupAndDeletesThePost() throws Exception {
        String owner = user("发起人");
        String[] post = post(owner);
        // The joining user is created inline, which logs them in, so as() switches back to the
        // owner before the dissolve.
        join(post[0], user("参加者"), post[1]);
        as(owner);
        MemberActivity o = members(post[1]);
        o.findViewById(R.id.btn_delete_exit).performClick();
        dialogButton("leftBtn"); // 取消
        o.findViewById(R.id.btn_delete_exit).performClick();
        dialogButton("rightBtn"); // 解散
        backToChat(o);
        assertTrue(chat.isFinishing());
        // The dissolved group is gone from the library, and the server no longer knows the post.
        assertNull(EMGroupManager.getInstance().getGroup(post[1]));
        assertTrue(TestSupport.http("GET", API + "activity/" + post[0], null).contains("no such activity"));

        // the owner of a group no post or tour knows: nothing to delete or dissolve
        EMGroup stray = EMGroupManager.getInstance().createPublicGroup("空群", "", new String[]{}, false, 10);
        MemberActivity s = Robolectric.buildActivity(MemberActivity.class, new Intent(app(), MemberActivity.class)
                .putExtra("easemob", stray.getGroupId()).putExtra("groupId", stray.getGroupId()).putExtra("groupMaster", true)).setup().get();
        TestSupport.idleFor(300);
        s.findViewById(R.id.btn_delete_exit).performClick();
        // Confirming still fails with the toast, because neither a post nor a tour knows this
        // group.
        dialogButton("rightBtn");
        assertEquals("获取信息失败", ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());

        // the owner of a tour's group dissolves it; there is no post to delete
        String seeded = tourGroup();
        // After this call the chat library is logged in as the tour's author, and the member
        // screen shows the dissolve button.
        String group = spareTourGroup();
        try {
            MemberActivity t = members(group);
            assertEquals("解散", text(t, R.id.btn_delete_exit));
            t.findViewById(R.id.btn_delete_exit).performClick();
            dialogButton("rightBtn");
            backToChat(t);
            // Only the chat group is removed; the finally block points tour 1 back at its seeded
            // group.
            assertNull(EMGroupManager.getInstance().getGroup(group));
        } finally {
            TestSupport.http("PUT", "https://tour-api.example:9000/grouptour/1/easemob", "{\"easemobGroupId\":\"" + seeded + "\"}");
        }
    }

    // ---- screens nothing starts ----
    @Test
    public void otherUserDatumFollowsAndOpensItsRows() {
        String other = user("老王");
        // Only an avatar is set and no background, the case the avatar check below covers.
        TestSupport.http("PUT", API + "user/" + other, "{\"avatarUrl\":\"http://images.example/seed/avatar-2.png\"}");
        String me = user("小张");
        OtherUserDatumActivity o = Robolectric.buildActivity(OtherUserDatumActivity.class,
                new Intent(app(), OtherUserDatumActivity.class).putExtra("otherId", other)).setup().get();
        TestSupport.waitFor("profile", () -> "老王".equals(text(o, R.id.header_title_tv)));
        // an avatar without a background still loads: the icon shows a downloaded bitmap, not a resource
        ImageView icon = o.findViewById(R.id.fragment_mine_icon);
        TestSupport.waitFor("avatar", () -> shadowOf(icon.getDrawable()).getCreatedFromResId() == -1);
        assertEquals("摄影控", text(o, R.id.fragment_mine_tag1));
        assertEquals("吃货", text(o, R.id.fragment_mine_tag2));
        assertEquals(View.GONE, o.findViewById(R.id.fragment_mine_tag3).getVisibility());
        o.findViewById(R.id.fragment_mine_chat_btn).performClick();
        Intent chatWith = shadowOf(o).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chatWith.getComponent().getClassName());
        // The chat extra must equal the easemobUserId the server gives for this user's overview.
        assertEquals(JSONObject.parseObject(TestSupport.http("GET", API + "user/" + other + "/overview", null)).getString("easemobUserId"),
                chatWith.getStringExtra("userId"));
        assertEquals("添加关注", text(o, R.id.fragment_mine_add_watch_btn));
        o.findViewById(R.id.fragment_mine_add_watch_btn).performClick();
        TestSupport.waitFor("followed", () -> "取消关注".equals(text(o, R.id.fragment_mine_add_watch_btn)));
        // Following adds exactly one entry to the viewer's follow list, and unfollowing empties it
        // again.
        assertEquals(1, ids("user/follows/" + me).size());
        o.findViewById(R.id.fragment_mine_add_watch_btn).performClick();
        TestSupport.waitFor("unfollowed", () -> "添加关注".equals(text(o, R.id.fragment_mine_add_watch_btn)));
        assertTrue(ids("user/follows/" + me).isEmpty());
        // Parallel arrays as in the friend profile test; here the verification row opens for
        // another user.
        int[] rows = {R.id.other_user_activity_fans, R.id.other_user_activity_follow, R.id.other_user_activity_collect,
                R.id.other_user_activity_rl_photos, R.id.other_user_activity_footprints_rl, R.id.other_user_activity_datum,
                R.id.other_user_activity_authentication};
        Class<?>[] screens = {FanlistActivity.class, FollowListNewActivity.class, FavoriteListActivity.class, AlbumActivity.class,
                FragmentFootPrints.class, MineDatumActivity.class, AuthenticationActivity.class};
        for (int i = 0; i < rows.length; i++) opens(o, rows[i], screens[i], other);

        OtherUserDatumActivity mine = Robolectric.buildActivity(OtherUserDatumActivity.class,
                new Intent(app(), OtherUserDatumActivity.class).putExtra("otherId", me)).setup().get();
        // On one's own page the bottom follow and chat bar is INVISIBLE, and the verification row
        // opens nothing.
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.fragment_mine_btm).getVisibility());
        mine.findViewById(R.id.other_user_activity_authentication).performClick();
        assertNull(shadowOf(mine).getNextStartedActivity());
    }

    @Test
    public void olderFansAndFollowListsOpenOtherUserDatum() {
        String a = user("粉丝甲");
        String b = user("粉丝乙");
        String me = user("博主");
        for (String fan : new String[]{a, b}) {
            // Follows are created by GET requests. Each fan and "me" follow each other, so "me"
            // ends up with two fans and two follows.
            TestSupport.http("GET", API + "user/follow/" + fan + "/" + me, null);
            TestSupport.http("GET", API + "user/follow/" + me + "/" + fan, null);
        }
        // "a" also follows "b", so "a" follows two users: "me" and "b".
        TestSupport.http("GET", API + "user/follow/" + a + "/" + b, null);
        // Built without extras, the list shows the logged-in user's fans.
        FansListActivity fans = Robolectric.buildActivity(FansListActivity.class).setup().get();
        ListView lv = fans.findViewById(R.id.foolow_list_activity_lv);
        TestSupport.waitFor("fans", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        // The add header is hidden in the fans list but opens the search screen in the follow
        // list.
        assertEquals(View.GONE, fans.findViewById(R.id.header_add_layout).getVisibility());
        lv.performItemClick(null, 1, 1);
        assertEquals("OtherUserDatumActivity:" + b, started(fans, "otherId"));

        FollowListActivity follows = Robolectric.buildActivity(FollowListActivity.class).setup().get();
        ListView fl = follows.findViewById(R.id.foolow_list_activity_lv);
        TestSupport.waitFor("follows", () -> fl.getAdapter() != null && fl.getAdapter().getCount() == 2);
        fl.performItemClick(null, 0, 0);
        assertEquals("OtherUserDatumActivity:" + a, started(follows, "otherId"));
        follows.findViewById(R.id.header_add_layout).performClick();
        assertEquals(AddFriendActivity.class.getName(), shadowOf(follows).getNextStartedActivity().getComponent().getClassName());
        // With "otherId" set, the list is that user's follows; for "a" that is two.
        FollowListActivity theirs = Robolectric.buildActivity(FollowListActivity.class,
                new Intent(app(), FollowListActivity.class).putExtra("otherId", a)).setup().get();
        ListView tl = theirs.findViewById(R.id.foolow_list_activity_lv);
        TestSupport.waitFor("a's follows", () -> tl.getAdapter() != null && tl.getAdapter().getCount() == 2);
    }

    @Test
    public void editTextReturnsItWithResult11() {
        EditActivity e = Robolectric.buildActivity(EditActivity.class).setup().get();
        ((EditText) e.findViewById(R.id.edit_activity_ed)).setText("新的签名");
        e.findViewById(R.id.header_tick_layout).performClick();
        // The tick returns result code 11 with the typed text in "edittext".
        assertEquals(11, shadowOf(e).getResultCode());
        assertEquals("新的签名", shadowOf(e).getResultIntent().getStringExtra("edittext"));
        EditActivity back = Robolectric.buildActivity(EditActivity.class).setup().get();
        back.findViewById(R.id.header_back_layout).performClick();
        assertTrue(back.isFinishing());
        // Back finishes with no result set, which reads as RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
    }

    @Test
    public void uploadPhoneReturnsAPickedImageOrAPhoto() {
        UploadPhoneActivity album = Robolectric.buildActivity(UploadPhoneActivity.class).setup().get();
        album.findViewById(R.id.dialog_upload_phone_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker is asked for at most one image.
        assertEquals(1, pick.intent.getIntExtra("max_select_count", 0));
        shadowOf(album).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList("/sdcard/a.jpg"))));
        assertEquals(11, shadowOf(album).getResultCode());
        // The picked path comes back with a trailing newline, under result code 11.
        assertEquals("/sdcard/a.jpg\n", shadowOf(album).getResultIntent().getStringExtra("uploadPhone"));
        assertTrue(album.isFinishing());

        UploadPhoneActivity none = Robolectric.buildActivity(UploadPhoneActivity.class).setup().get();
        none.findViewById(R.id.dialog_upload_phone_camera).performClick();
        // With no activity able to take a picture, the camera option only shows this toast.
        assertEquals("没有可用的相机", ShadowToast.getTextOfLatestToast());

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registers a camera activity for ACTION_IMAGE_CAPTURE so the screen finds one and starts
        // the capture.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Puts MediaScanner at MediaStore's authority, so calls made there land in
        // MediaScanner.call().
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        // The canceled pass runs first. Both passes return code 11, but only OK carries the path;
        // after a cancel no file is left at the scanned path.
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            UploadPhoneActivity photo = Robolectric.buildActivity(UploadPhoneActivity.class).setup().get();
            photo.findViewById(R.id.dialog_upload_phone_camera).performClick();
            ShadowActivity.IntentForResult shot = shadowOf(photo).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
            shadowOf(photo).receiveResult(shot.intent, result, null);
            assertEquals(11, shadowOf(photo).getResultCode());
            assertEquals(result == Activity.RESULT_OK ? MediaScanner.scanned : null,
                    shadowOf(photo).getResultIntent().getStringExtra("uploadPhone"));
            assertEquals(result == Activity.RESULT_OK, new java.io.File(MediaScanner.scanned).exists());
        }
    }

    @Test
    public void otherUserStubAndShareCallbacksOpen() {
        OtherUserActivity o = Robolectric.buildActivity(OtherUserActivity.class).setup().get();
        for (int row : new int[]{R.id.other_user_activity_rl_photos, R.id.other_user_activity_follow, R.id.other_user_activity_fans}) {
            // The stub screen shows these three rows, and tapping follow starts nothing.
            assertEquals(View.VISIBLE, o.findViewById(row).getVisibility());
        }
        o.findViewById(R.id.other_user_activity_follow).performClick();
        assertNull(shadowOf(o).getNextStartedActivity());
        // Both share entry screens finish at once when started without extras.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(WBShareActivity.class).setup().get().isFinishing());
    }

}

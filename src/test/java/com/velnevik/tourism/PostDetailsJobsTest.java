/*
 * Exercises a post's details page and the screens it leads to, with Robolectric, against a running
 * backend. publish creates each post the way the publish flow would: an optional chat group with a
 * greeting, then a POST to the write API, then a read of the post back from the server as an
 * ActivityBean. Most tests publish as one fresh user and then log in as another, so the page is
 * seen by a visitor and not by the owner, unless owner behaviour is being tested. After each click
 * the test checks the page, then the server record (read through detail) and the chat group state.
 */
package com.velnevik.tourism;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velnevik.tourism.activity.chat.ChatActivity;
import com.velnevik.tourism.activity.expert.ActivityMemberActivity;
import com.velnevik.tourism.activity.expert.AllMessagesActivity;
import com.velnevik.tourism.activity.expert.CompanyDetailsActivity;
import com.velnevik.tourism.activity.expert.PhotoBrowseActivity;
import com.velnevik.tourism.activity.friends.FriendsProfileActivty;
import com.velnevik.tourism.base.UserHelper;
import com.velnevik.tourism.bean.ActivityBean;
import com.velnevik.tourism.module.network.PubActivityTool;
import com.velnevik.tourism.utils.EMUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static com.velnevik.tourism.TestSupport.toast;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A post's details page, its comments, joining, deleting, sharing, chat and members. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailsJobsTest {

    /**
     * Writes such as create, delete and join go to this host, while reads go to SERVER.
     */
    private static final String API = "https://api.example:9000/";
    private static final String SERVER = "https://server.example:9000/";

    /** Publishes as Pub2Activity does (the logged-in owner's chat group and greeting, then P activity); returns the post as the list gives it. */
    private static ActivityBean publish(String ownerId, boolean withGroup) {
        String groupId = "";
        // Without a group, no chat group is made and easemobGroupId stays empty;
        // joinPostWithoutChatGroupSaysSo relies on this.
        if (withGroup) {
            EMGroup group = EMUtil.getInstance().createEMGroup("2030-06-01——大理", "一起走", 2000);
            EMUtil.getInstance().sendMsg(group.getGroupId(), "大家好，初次入群，多多指教");
            groupId = group.getGroupId();
        }
        JSONObject b = new JSONObject();
        b.put("from", "昆明");
        b.put("to", "大理;丽江");
        // period is a day count; with startDate 2030-06-01 the page shows the range ending
        // 2030-06-05.
        b.put("period", 5);
        b.put("startDate", "2030-06-01");
        b.put("description", "一起走滇西");
        // createBy must be the owner's numeric id, so the page can tell the owner from a visitor.
        b.put("createBy", Long.parseLong(ownerId));
        b.put("createAt", System.currentTimeMillis());
        b.put("classify", "AA");
        b.put("labels", "徒步;摄影");
        b.put("releaseState", "Release");
        b.put("easemobGroupId", groupId);
        // Two photos, one marked default, give the banner two pages.
        b.put("photo", JSONArray.parseArray("[{\"url\":\"http://images.example/a.png\",\"default\":1},"
                + "{\"url\":\"http://images.example/b.png\",\"default\":0}]"));
        int id = JSONObject.parseObject(TestSupport.http("POST", API + "activity", b.toJSONString())).getIntValue("activityId");
        // The post is read back from the server so the intent carries the same shape the list
        // screen would pass.
        return new Gson().fromJson(TestSupport.http("GET", SERVER + "activity/" + id, null), ActivityBean.class);
    }

    private static JSONObject detail(ActivityBean post) {
        return JSONObject.parseObject(TestSupport.http("GET", SERVER + "activity/" + post.getActivity().getActivityId(), null));
    }

    /**
     * Posts a comment directly to the backend as the given user, bypassing the UI so tests can
     * seed many comments quickly.
     */
    private static void comment(ActivityBean post, String userId, String text) {
        TestSupport.http("POST", "https://travel-api.example:9000/activity/" + post.getActivity().getActivityId() + "/comment",
                "{\"createBy\":" + userId + ",\"content\":\"" + text + "\"}");
    }

    /** Opens the details page as FragmentZiYou does and waits for the server copy. */
    private static CompanyDetailsActivity open(ActivityBean post) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyDetailsActivity.class);
        intent.putExtra("data", post);
        // The label starts with 留言( only after the server copy has been bound, which is what the
        // wait below detects.
        CompanyDetailsActivity page = Robolectric.buildActivity(CompanyDetailsActivity.class, intent).setup().get();
        TestSupport.waitFor("details", () -> text(page, R.id.tv_comments_count).startsWith("留言("));
        return page;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a button by tag on whichever dialog was shown last, so it must follow the click that
     * opens the dialog.
     */
    private static void tapDialog(String tag) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.getWindow().getDecorView().findViewWithTag(tag).performClick();
    }

    /**
     * Returns the drawable resource the favourite button was last set from, which shows whether it
     * is in the liked or the normal state.
     */
    private static int icon(Activity a) {
        return shadowOf(((ImageButton) a.findViewById(R.id.btn_favorite)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void viewPostDetailsCountsViewAndOpensPhotos() {
        // The owner publishes, then a second login makes the page show the visitor's view: a join
        // button and no delete button.
        ActivityBean post = publish(TestSupport.loginNewUser(TestSupport.newPhone(), "secret1"), true);
        TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        CompanyDetailsActivity page = open(post);
        assertEquals("结伴详情", text(page, R.id.header_title_tv));
        assertEquals("一起走滇西", text(page, R.id.tv_describe));
        // Start date plus five days counted inclusively gives 06-01 to 06-05.
        assertEquals("2030-06-01——2030-06-05", text(page, R.id.tv_time)); // 5 days
        // The trip joins from and to into one semicolon-separated line.
        assertEquals("昆明;大理;丽江", text(page, R.id.layout_trip));
        assertEquals(2, ((LinearLayout) page.findViewById(R.id.layout_label)).getChildCount());
        assertEquals("0人加入", text(page, R.id.tv_person_count));
        assertEquals("留言(0)", text(page, R.id.tv_comments_count));
        assertEquals("加入", text(page, R.id.tv_chat));
        assertEquals(View.GONE, page.findViewById(R.id.btn_delete_backpacking).getVisibility());
        // Opening the page counts one view on the server, which is updated asynchronously.
        TestSupport.waitFor("viewed", () -> detail(post).getJSONObject("activity").getIntValue("viewed") == 1);

        android.support.v4.view.ViewPager banner = page.findViewById(R.id.vp_banner);
        assertEquals(2, banner.getAdapter().getCount());
        // A tap on a banner page opens the photo browser with every photo URL; the browser's
        // counter is one-based, so index 0 shows 1/2.
        banner.getChildAt(0).performClick();
        Intent browse = shadowOf(page).getNextStartedActivity();
        assertEquals(PhotoBrowseActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(2, browse.getStringArrayListExtra("photos").size());
        PhotoBrowseActivity photos = Robolectric.buildActivity(PhotoBrowseActivity.class, browse).setup().get();
        assertEquals((browse.getIntExtra("index", -1) + 1) + "/2", text(photos, R.id.tv_index));
    }

    @Test
    public void favouriteAndUnfavouritePost() {
        ActivityBean post = publish(TestSupport.loginNewUser(TestSupport.newPhone(), "secret1"), true);
        String me = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        CompanyDetailsActivity page = open(post);
        assertEquals(R.drawable.favorite_button_normal, icon(page));
        page.findViewById(R.id.btn_favorite).performClick();
        TestSupport.waitFor("liked", () -> icon(page) == R.drawable.favorite_button_press);
        // The user's favourites list, first page of ten, is read to confirm the server state after
        // each toggle.
        String mine = SERVER + "activity/favorite/user/" + me + "?p=1&size=10";
        assertEquals(1, JSONArray.parseArray(TestSupport.http("GET", mine, null)).size());
        // A freshly opened page shows the pressed icon, so the favourite state comes from the
        // server and not from the old page.
        assertEquals(R.drawable.favorite_button_press, icon(open(post)));

        page.findViewById(R.id.btn_favorite).performClick();
        TestSupport.waitFor("unliked", () -> icon(page) == R.drawable.favorite_button_normal);
        assertEquals(0, JSONArray.parseArray(TestSupport.http("GET", mine, null)).size());
    }

    @Test
    public void favouriteCommentAndListsBeforeTheDetailsArrive() {
        ActivityBean post = publish(TestSupport.loginNewUser(TestSupport.newPhone(), "secret1"), true);
        TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        // Only create() runs and there is no wait, so the details have not arrived when the taps
        // below happen.
        CompanyDetailsActivity page = Robolectric.buildActivity(CompanyDetailsActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), CompanyDetailsActivity.class).putExtra("data", post)).create().get();
        page.findViewById(R.id.tv_comments_check).performClick();
        page.findViewById(R.id.layout_all_msg).performClick();
        // Without the details, neither the comments list nor the members list opens.
        assertNull(shadowOf(page).getNextStartedActivity()); // both lists need the details
        page.findViewById(R.id.btn_favorite).performClick();
        ((EditText) page.findViewById(R.id.et_content)).setText("同去");
        page.findViewById(R.id.btn_send).performClick();
        // Favourite and comment work even before the details arrive, and both take effect once
        // their requests finish.
        TestSupport.waitFor("liked and commented", () -> icon(page) == R.drawable.favorite_button_press
                && "留言(1)".equals(text(page, R.id.tv_comments_count)));
    }

    @Test
    public void viewPostDetailsWithoutStoredLogin() {
        ActivityBean post = publish(TestSupport.loginNewUser(TestSupport.newPhone(), "secret1"), true);
        // Clearing the stored login prefs checks that the page still loads as an anonymous
        // visitor.
        RuntimeEnvironment.getApplication().getSharedPreferences("loginMessage", 0).edit().clear().commit();
        CompanyDetailsActivity page = open(post);
        assertEquals("留言(0)", text(page, R.id.tv_comments_count));
        assertEquals("加入", text(page, R.id.tv_chat));
    }

    @Test
    public void commentOnPost() {
        ActivityBean post = publish(TestSupport.loginNewUser(TestSupport.newPhone(), "secret1"), true);
        TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        CompanyDetailsActivity page = open(post);
        // Tapping leave-message swaps the function bar for the input bar.
        page.findViewById(R.id.layout_leave_msg).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_chat_send).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.layout_function).getVisibility());
        EditText input = page.findViewById(R.id.et_content);
        // Sending with empty input is refused with a toast and sends nothing.
        page.findViewById(R.id.btn_send).performClick();
        assertEquals("不能发送空内容", toast());

        String[] comments = {"同去同去", "几点出发？"};
        for (int i = 0; i < comments.length; i++) {
            input.setText(comments[i]);
            page.findViewById(R.id.btn_send).performClick();
            // The input is cleared at once on send, before the server replies.
            assertEquals("", input.getText().toString());
            String count = "留言(" + (i + 1) + ")";
            TestSupport.waitFor("comment " + (i + 1), () -> count.equals(text(page, R.id.tv_comments_count)));
        }
        LinearLayout rows = page.findViewById(R.id.layout_content);
        assertEquals(2, rows.getChildCount());
        // findViewById returns the first row, and that row holds the latest comment, so the newest
        // is listed first.
        assertEquals("几点出发？", text(page, R.id.tv_leavemsg_content));
        JSONArray stored = detail(post).getJSONArray("comments");
        // The server also returns comments newest first, so the earlier comment is at index 1.
        assertEquals("同去同去", stored.getJSONObject(1).getString("content"));

        // Back closes the input bar and restores the function bar instead of finishing the page.
        page.onBackPressed();
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_function).getVisibility());
        assertTrue(!page.isFinishing());
    }

    @Test
    public void readAllCommentsPageByPageAndMention() {
        String owner = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        ActivityBean post = publish(owner, true);
        // Twelve comments is more than one page of ten, so both the preview limit and paging can
        // be checked.
        for (int i = 1; i <= 12; i++) {
            comment(post, owner, "留言" + i);
        }
        TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        CompanyDetailsActivity page = open(post);
        assertEquals("留言(12)", text(page, R.id.tv_comments_count));
        // The details page previews only ten of the twelve comments.
        assertEquals(10, ((LinearLayout) page.findViewById(R.id.layout_content)).getChildCount());
        page.findViewById(R.id.tv_comments_check).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AllMessagesActivity.class.getName(), next.getComponent().getClassName());
        // isAuthor is false because the viewer is not the post's owner; the default of true makes
        // a missing extra fail here.
        assertTrue(!next.getBooleanExtra("isAuthor", true));

        AllMessagesActivity all = Robolectric.buildActivity(AllMessagesActivity.class, next).setup().get();
        ListView list = all.findViewById(R.id.lv_msg);
        // The list counts include its footer, so the footer is subtracted to count comment rows.
        TestSupport.waitFor("first page", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 10);
        TestSupport.idleFor(100);
        View more = all.findViewById(R.id.text_more);
        assertNotNull("加载更多 footer", more);
        // The 加载更多 footer loads the next page, bringing the total to all twelve.
        more.performClick();
        TestSupport.waitFor("second page", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 12);

        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 0);
        String nick = detail(post).getJSONObject("author").getString("nickname");
        // Each row tap appends a space, @ and the commenter's name, then a space; two taps on
        // owner comments give the string shown.
        assertEquals(" @" + nick + "  @" + nick + " ", ((EditText) all.findViewById(R.id.et_content)).getText().toString());
        all.findViewById(R.id.btn_send).performClick();
        // After sending, the list reloads from the first page, so it shows ten of the now thirteen
        // comments.
        TestSupport.waitFor("mention sent and list reloaded", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 10);
        // The stored comment has the outer spaces trimmed and keeps the inner double space.
        assertEquals("@" + nick + "  @" + nick, detail(post).getJSONArray("comments").getJSONObject(0).getString("content"));
    }

    @Test
    public void deleteCommentOnlyAsItsAuthorOrPostOwner() {
        String ownerPhone = TestSupport.newPhone();
        String owner = TestSupport.loginNewUser(ownerPhone, "secret1");
        // The owner's token is saved before the next login overwrites it, so the test can switch
        // back to the owner later.
        String ownerToken = RuntimeEnvironment.getApplication().getSharedPreferences("loginMessage", 0).getString("UserToken", "");
        ActivityBean post = publish(owner, true);
        String me = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        comment(post, owner, "发起人的留言");
        comment(post, me, "我的第一条");
        comment(post, me, "我的第二条");

        AllMessagesActivity all = openAll(post);
        ListView list = all.findViewById(R.id.lv_msg);
        Dialog before = ShadowDialog.getLatestDialog();
        // Newest first, the rows are 我的第二条, 我的第一条 and 发起人的留言, so row 2 is the owner's comment and
        // a long click on it opens no dialog for another user.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0); // the owner's comment
        assertSame(before, ShadowDialog.getLatestDialog());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        tapDialog("rightBtn"); // 保留
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        // rightBtn keeps the comment; leftBtn deletes it, leaving two rows.
        tapDialog("leftBtn"); // 删除
        TestSupport.waitFor("deleted", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2);

        // Switching the stored login to the owner shows that a post's owner can delete a comment
        // written by someone else.
        UserHelper.saveUserInfo(RuntimeEnvironment.getApplication(), ownerPhone, "secret1", ownerToken, "", Integer.parseInt(owner));
        AllMessagesActivity mine = openAll(post);
        ListView rows = mine.findViewById(R.id.lv_msg);
        // Row 0 is now 我的第二条, so after this deletion only the owner's own comment remains.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        tapDialog("leftBtn");
        TestSupport.waitFor("deleted by owner", () -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 1);
        JSONArray left = detail(post).getJSONArray("comments");
        assertEquals(1, left.size());
        assertEquals("发起人的留言", left.getJSONObject(0).getString("content"));
    }

    private static AllMessagesActivity openAll(ActivityBean post) {
        CompanyDetailsActivity page = open(post);
        page.findViewById(R.id.tv_comments_check).performClick();
        AllMessagesActivity all = Robolectric.buildActivity(AllMessagesActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        ListView list = all.findViewById(R.id.lv_msg);
        // Waits until the list, minus its footer, holds as many rows as the server has comments.
        TestSupport.waitFor("comments", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == detail(post).getJSONArray("comments").size());
        return all;
    }

    @Test
    public void joinPostThenGoToItsChat() {
        ActivityBean post = publish(TestSupport.loginNewUser(TestSupport.newPhone(), "secret1"), true);
        String phone = TestSupport.newPhone();
        String me = TestSupport.loginNewUser(phone, "secret1");
        CompanyDetailsActivity page = open(post);
        page.findViewById(R.id.layout_chat).performClick();
        // A join switches the label to 退出 and then shows a dialog that offers to go to the chat.
        TestSupport.waitFor("joined", () -> "退出".equals(text(page, R.id.tv_chat)) && ShadowDialog.getLatestDialog() != null);
        String group = post.getActivity().getEasemobGroupId();
        // The chat group member id is the user's phone number, while the post's members list holds
        // the numeric user id.
        assertTrue(EMGroupManager.getInstance().getGroup(group).getMembers().contains(phone));
        assertEquals(me, detail(post).getJSONArray("members").getJSONObject(0).getString("userId"));
        tapDialog("rightBtn"); // 去聊天
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // chatType 2 is the value this page uses when opening a group chat, and the owner's chat
        // check expects the same.
        assertEquals(2, chat.getIntExtra("chatType", 0));
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        ListView messages = screen.findViewById(R.id.lv_messages);
        assertEquals(phone + "：大家好，初次入群，多多指教", messages.getAdapter().getItem(0));
    }

    @Test
    public void joinOrCommentOnPostDeletedMeanwhileIsRefused() throws Exception {
        String owner = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        ActivityBean post = publish(owner, true);
        String phone = TestSupport.newPhone();
        String me = TestSupport.loginNewUser(phone, "secret1");
        CompanyDetailsActivity page = open(post);
        long id = post.getActivity().getActivityId();
        // The owner deletes the post on the server while the visitor's page is still open.
        TestSupport.http("DELETE", API + "activity/" + id + "/" + owner, null);
        page.findViewById(R.id.layout_chat).performClick();
        // The sleep and idle give the refused join time to come back before the label and group
        // are checked.
        Thread.sleep(1500);
        TestSupport.idleFor(100);
        assertEquals("加入", text(page, R.id.tv_chat));
        assertTrue(!EMGroupManager.getInstance().getGroup(post.getActivity().getEasemobGroupId()).getMembers().contains(phone));
        final String[] tag = new String[1];
        // Sends a comment through the app's own request tool to the deleted post; the callback
        // records the result tag, which must be taskFailed.
        PubActivityTool.getInstance().sendPostActivitiesRequest(page, UserHelper.getUserToken(page),
                "{\"createBy\":" + me + ",\"content\":\"同去\"}", "activity/" + id + "/comment", (t, json) -> tag[0] = t);
        TestSupport.waitFor("comment reply", () -> tag[0] != null);
        assertEquals("taskFailed", tag[0]);
    }

    @Test
    public void joinPostWithoutChatGroupSaysSo() {
        ActivityBean post = publish(TestSupport.loginNewUser(TestSupport.newPhone(), "secret1"), false);
        TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        CompanyDetailsActivity page = open(post);
        page.findViewById(R.id.layout_chat).performClick();
        // With no chat group, joining only shows a toast.
        TestSupport.waitFor("toast", () -> ShadowToast.getLatestToast() != null && "该结伴没有创建聊天群".equals(toast()));
    }

    @Test
    public void quitJoinedPost() {
        ActivityBean post = publish(TestSupport.loginNewUser(TestSupport.newPhone(), "secret1"), true);
        String phone = TestSupport.newPhone();
        String me = TestSupport.loginNewUser(phone, "secret1");
        String group = post.getActivity().getEasemobGroupId();
        // Joining through the API first makes the page open with 退出.
        TestSupport.http("POST", API + "activity/" + post.getActivity().getActivityId() + "/" + me + "/join", "{}");
        CompanyDetailsActivity page = open(post);
        assertEquals("退出", text(page, R.id.tv_chat));
        page.findViewById(R.id.layout_chat).performClick();
        // Cancelling the quit dialog leaves the user still a member.
        tapDialog("leftBtn"); // 取消
        assertEquals("退出", text(page, R.id.tv_chat));
        assertEquals(1, detail(post).getJSONArray("members").size());

        // The user joins the chat group directly, so quitting has a group membership to remove.
        joinChat(group);
        page.findViewById(R.id.layout_chat).performClick();
        tapDialog("rightBtn"); // 退出
        TestSupport.waitFor("quit", () -> "加入".equals(text(page, R.id.tv_chat)));
        assertEquals(0, detail(post).getJSONArray("members").size());
        assertTrue(!EMGroupManager.getInstance().getGroup(group).getMembers().contains(phone));
    }

    /**
     * Turns the chat library's checked exception into an AssertionError so a failed join fails the
     * test with its cause.
     */
    private static void joinChat(String group) {
        try {
            EMGroupManager.getInstance().joinGroup(group);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void deleteOwnPostAndItsChatGroup() {
        ActivityBean post = publish(TestSupport.loginNewUser(TestSupport.newPhone(), "secret1"), true);
        CompanyDetailsActivity page = open(post);
        // The owner sees the delete button, which is hidden for visitors.
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_delete_backpacking).getVisibility());
        page.findViewById(R.id.btn_delete_backpacking).performClick();
        tapDialog("leftBtn"); // 取消
        assertTrue(!page.isFinishing());
        page.findViewById(R.id.btn_delete_backpacking).performClick();
        tapDialog("rightBtn"); // 删除
        TestSupport.waitFor("page closed", page::isFinishing);
        // The server answers a read of the deleted post with a no-such-activity message, and the
        // chat group is gone too.
        assertTrue(TestSupport.http("GET", SERVER + "activity/" + post.getActivity().getActivityId(), null).contains("no such activity"));
        assertNull(EMGroupManager.getInstance().getGroup(post.getActivity().getEasemobGroupId()));
    }

    @Test
    public void sharePostFailsWithoutClientAndSucceedsWithIt() {
        ActivityBean post = publish(TestSupport.loginNewUser(TestSupport.newPhone(), "secret1"), true);
        TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        CompanyDetailsActivity page = open(post);
        page.findViewById(R.id.layout_share).performClick();
        assertEquals("分享失败啦", toast());
        // Sharing succeeds only once a package named after the share client is installed, so this
        // installs a fake one.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = SHARE_MEDIA.WEIXIN.getClientPackage();
        shadowOf(page.getPackageManager()).installPackage(wechat);
        page.findViewById(R.id.layout_share).performClick();
        assertEquals("分享成功啦", toast());
    }

    @Test
    public void ownerOpensPostGroupChatAndSends() {
        String phone = TestSupport.newPhone();
        ActivityBean post = publish(TestSupport.loginNewUser(phone, "secret1"), true);
        CompanyDetailsActivity page = open(post);
        // For the owner the chat button reads 聊天 and opens the group chat directly, with no join
        // step.
        assertEquals("聊天", text(page, R.id.tv_chat));
        page.findViewById(R.id.layout_chat).performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(2, chat.getIntExtra("chatType", 0));
        assertEquals(post.getActivity().getEasemobGroupId(), chat.getStringExtra("userId"));
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        assertEquals("2030-06-01——大理", text(screen, R.id.header_title_tv));
        ListView messages = screen.findViewById(R.id.lv_messages);
        screen.findViewById(R.id.btn_send_msg).performClick(); // nothing typed: nothing sent
        // The empty send adds nothing, so only the greeting sent at publish is listed.
        assertEquals(1, messages.getAdapter().getCount());
        ((EditText) screen.findViewById(R.id.et_msg)).setText("明早八点集合");
        screen.findViewById(R.id.btn_send_msg).performClick();
        assertEquals(2, messages.getAdapter().getCount());
        assertEquals(phone + "：明早八点集合", messages.getAdapter().getItem(1));
        // Both the greeting and the new message are stored in the group's conversation.
        assertEquals(2, EMChatManager.getInstance().getConversation(chat.getStringExtra("userId")).getAllMessages().size());
    }

    @Test
    public void seePostMembersAndOpenOneProfile() {
        ActivityBean post = publish(TestSupport.loginNewUser(TestSupport.newPhone(), "secret1"), true);
        String[] members = new String[2];
        for (int i = 0; i < 2; i++) {
            members[i] = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
            TestSupport.http("POST", API + "activity/" + post.getActivity().getActivityId() + "/" + members[i] + "/join", "{}");
        }
        CompanyDetailsActivity page = open(post);
        // Each of the two joined members gets a row in the member strip.
        assertEquals(2, ((LinearLayout) page.findViewById(R.id.layout_join_member)).getChildCount());
        page.findViewById(R.id.layout_all_msg).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityMemberActivity.class.getName(), next.getComponent().getClassName());
        ActivityMemberActivity grid = Robolectric.buildActivity(ActivityMemberActivity.class, next).setup().get();
        assertEquals("2人", text(grid, R.id.tv_count));
        GridView cells = grid.findViewById(R.id.gv_join_member);
        assertEquals(2, cells.getAdapter().getCount());
        // The second cell opens that member's profile with their user id.
        cells.performItemClick(null, 1, 0);
        Intent profile = shadowOf(grid).getNextStartedActivity();
        assertEquals(FriendsProfileActivty.class.getName(), profile.getComponent().getClassName());
        assertEquals(members[1], profile.getStringExtra("KEY_USER_ID"));
    }
}

/*
 * Robolectric tests for the user's personal list screens: album, footprints, created and joined
 * posts, favourites, follows and fans. Each test first builds server data through the HTTP helpers
 * (loginNewUser, postPhotos, addTrack, newPost, follow). It then starts the screen with
 * Robolectric, waits for its list to fill, and checks titles, rows, started intents, toasts and
 * the server's stored state. A screen opened for "me" shows edit controls and "my" titles. One
 * opened for another user id shows "Ta" titles and hides those controls. An empty or null id shows
 * a toast and either starts nothing or finishes.
 */
package com.velnevik.tourism;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.velnevik.tourism.activity.expert.CompanyDetailsActivity;
import com.velnevik.tourism.activity.friends.FanlistActivity;
import com.velnevik.tourism.activity.friends.FavoriteListActivity;
import com.velnevik.tourism.activity.friends.FollowListNewActivity;
import com.velnevik.tourism.activity.friends.FriendsProfileActivty;
import com.velnevik.tourism.activity.mineprofile.AddFootPrintsActivity;
import com.velnevik.tourism.activity.mineprofile.AlbumActivity;
import com.velnevik.tourism.activity.mineprofile.FragmentFootPrints;
import com.velnevik.tourism.activity.mineprofile.ImageBrowserActivity;
import com.velnevik.tourism.activity.mineprofile.MyBackpackingActivity;
import com.velnevik.tourism.base.UserHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static com.velnevik.tourism.TestSupport.toast;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Album, footprints, my posts, favourites, follows and fans. */
@RunWith(RobolectricTestRunner.class)
public class MineListsJobsTest {

    /**
     * Base URL for this class's server calls. newPost is the one exception and posts to its own
     * host.
     */
    private static final String API = "https://server.example:9000/";

    private static Application app() {
        // Application Robolectric creates for the current test, used as the context for intents,
        // the cache directory and system services.
        return RuntimeEnvironment.getApplication();
    }

    /** Text of the latest toast, plain or in ToastUtil's own layout. */

    private static JSONArray getArray(String path) {
        // Sends a GET with no body to API plus the path and parses the reply text as a JSON array,
        // so the endpoint must answer with an array.
        return JSONArray.parseArray(TestSupport.http("GET", API + path, null));
    }

    private static AlbumActivity openAlbum(String uid) {
        // The viewed user's id goes in "UserId" and the stored login token in "X-Auth-Token".
        // setup() runs create, start and resume, so the album's first load has already been
        // requested when this returns.
        Intent intent = new Intent(app(), AlbumActivity.class);
        intent.putExtra("UserId", uid);
        intent.putExtra("X-Auth-Token", UserHelper.getUserToken(app()));
        return Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
    }

    /** The intent a static startActivity(context, id) of a list screen sends. */
    private static Intent startedBy(java.util.function.Consumer<Activity> starter) {
        // A throwaway plain Activity hosts the static starter. Its next started intent is
        // returned, and that is null when the starter refused to start anything, as with an empty
        // or null id.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(host);
        return shadowOf(host).getNextStartedActivity();
    }

    private static RecyclerView grid(AlbumActivity album, int items) {
        RecyclerView grid = album.findViewById(R.id.fragment_photos_lv);
        // The item count includes a date header per day, so two photos posted today give 3 items:
        // one header and two photos.
        TestSupport.waitFor(items + " album items", () -> grid.getAdapter().getItemCount() == items);
        // Without an explicit measure and layout pass the RecyclerView has no child views, and
        // getChildAt would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    private static void postPhotos(String uid, String... urls) {
        JSONArray body = new JSONArray();
        for (int i = 0; i < urls.length; i++) {
            // Each photo's "default" value is its index, so two URLs get 0 and 1. URLs go into the
            // JSON unescaped, so they must not contain quotes.
            body.add(com.alibaba.fastjson.JSONObject.parseObject("{\"photoUrl\":\"" + urls[i] + "\",\"default\":" + i + "}"));
        }
        TestSupport.http("POST", API + "photo/" + uid, body.toJSONString());
    }

    private static String imageFile(String name, int color) throws Exception {
        File f = new File(app().getCacheDir(), name);
        // Writes a 40x30 solid-colour JPEG at quality 90 into the cache directory. Its absolute
        // path stands in for what the image selector returns.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

    @Test
    public void albumGroupsPhotosByDayAndOpensBrowser() {
        String other = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        String me = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        // Two photos from the same day: the grid holds one date header plus two photo cells.
        postPhotos(me, "http://images.example/a.jpg", "http://images.example/b.jpg");
        AlbumActivity album = openAlbum(me);
        assertEquals("我的相册", ((TextView) album.findViewById(R.id.header_title_tv)).getText().toString());
        RecyclerView grid = grid(album, 3);
        // Child 0 is the date header, and it shows today's date because the photos were just
        // posted.
        TextView day = grid.getChildAt(0).findViewById(R.id.item_fragment_photos_tv);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), day.getText().toString());
        // Child 2 is the second photo. The browser position is 1 because the header is not
        // counted, and the browser shows position+1 over the photo count, "2/2".
        grid.getChildAt(2).findViewById(R.id.grid_item_photo_iv).performClick();
        Intent browse = shadowOf(album).getNextStartedActivity();
        assertEquals(ImageBrowserActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(1, browse.getIntExtra("photobeanPositon", -1));
        ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class, browse).setup().get();
        assertEquals("2/2", ((TextView) browser.findViewById(R.id.tv_index)).getText().toString());

        // another user's album: no add button; an empty album says so
        AlbumActivity theirs = openAlbum(other);
        // Another user's album gets the "Ta" title and no add button, and having no photos it
        // shows the empty-album toast.
        assertEquals("Ta的相册", ((TextView) theirs.findViewById(R.id.header_title_tv)).getText().toString());
        assertEquals(View.GONE, theirs.findViewById(R.id.header_add_layout).getVisibility());
        TestSupport.waitFor("empty album hint", () -> "相册没有数据哦~赶紧上传图片吧".equals(toast()));

        // 51 photos: reaching the end twice before the second page comes loads it once
        String[] many = new String[51];
        Arrays.fill(many, "http://images.example/a.jpg");
        // 51 photos: the first page holds 50, plus the day header, for 51 items. The 51st photo
        // arrives only with page two, making 52.
        postPhotos(other, many);
        AlbumActivity full = openAlbum(other);
        RecyclerView all = grid(full, 51);
        // An 8000px-tall layout lays out every cell, so the drag reaches the end of the list.
        all.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        all.layout(0, 0, 1080, 8000);
        dragUp(all);
        // The second drag comes before page two's reply. After an extra 300ms the count is still
        // 52, showing that only one extra page was loaded.
        dragUp(all);
        grid(full, 52);
        TestSupport.idleFor(300);
        assertEquals(52, all.getAdapter().getItemCount());
        // a pull to refresh, then a scroll before its reply
        all.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        all.layout(0, 0, 1080, 600);
        full.onRefresh();
        all.scrollBy(0, 200);
        grid(full, 51);
    }

    /** A slow drag up that lets go without a fling. */
    private static void dragUp(View v) {
        // A 40px move over 1000ms, with the release a further 1000ms later at the same point,
        // gives near-zero velocity, so the RecyclerView does not fling.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 600, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 300, 560, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 300, 560, 0));
    }

    private static Dialog chooseFromAddButton(AlbumActivity album, String tag) {
        // The add button opens a chooser dialog. Its two buttons are found by tag in the dialog's
        // decor view, "topBtn" and "btmBtn".
        album.findViewById(R.id.header_add_layout).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.getWindow().getDecorView().findViewWithTag(tag).performClick();
        return choose;
    }

    @Test
    public void uploadPhotosChosenInSelector() throws Exception {
        String me = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        AlbumActivity album = openAlbum(me);
        TestSupport.waitFor("empty album hint", () -> "相册没有数据哦~赶紧上传图片吧".equals(toast()));
        // "topBtn" produces only a toast and starts no activity here.
        chooseFromAddButton(album, "topBtn");
        assertEquals("没有找到相机", toast());
        chooseFromAddButton(album, "btmBtn");
        Intent pick = shadowOf(album).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // "btmBtn" opens the multi-image selector with at most 9 picks.
        assertEquals(9, pick.getIntExtra("max_select_count", 0));
        // An OK result with an empty selection list is rejected with a toast instead of an upload.
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<String>()));
        assertEquals("未找到图片，请重新选择图片", toast());

        chooseFromAddButton(album, "btmBtn");
        pick = shadowOf(album).getNextStartedActivity();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(imageFile("red.jpg", 0xFFFF0000));
        paths.add(imageFile("blue.jpg", 0xFF0000FF));
        // Two real JPEG files are returned from the selector. The album uploads them and toasts
        // success once the photo records are submitted.
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        TestSupport.waitFor("提交成功", () -> "提交成功！".equals(toast()));
        JSONArray stored = getArray("user/photo/" + me + "?p=1&size=50");
        assertEquals(2, stored.size());
        for (int i = 0; i < 2; i++) {
            String url = stored.getJSONObject(i).getString("photoUrl");
            // Stored URLs point at the image host, and fetching each must return more than 100
            // characters, so the file itself was uploaded and not just a record.
            assertTrue(url, url.startsWith("http://images.example/"));
            assertTrue(TestSupport.http("GET", url, null).length() > 100);
        }
        // The album reloads to one date header plus the two new photos.
        grid(album, 3);
    }

    @Test
    public void deleteTheChosenAlbumPhoto() {
        String me = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        postPhotos(me, "http://images.example/a.jpg", "http://images.example/b.jpg", "http://images.example/c.jpg");
        AlbumActivity album = openAlbum(me);
        // Three photos plus the day header give 4 items.
        RecyclerView grid = grid(album, 4);
        // A long click switches the album into selection mode. The header add button then acts as
        // delete, and with nothing chosen the delete reports failure.
        grid.getChildAt(1).findViewById(R.id.grid_item_photo_iv).performLongClick();
        // delete with no photo chosen
        album.findViewById(R.id.header_add_layout).performClick();
        TestSupport.waitFor("删除失败", () -> "删除失败".equals(toast()));
        grid = grid(album, 4);
        grid.getChildAt(3).findViewById(R.id.grid_item_photo_iv).performClick();
        // Selection is single: choosing cell 2 clears cell 3, as the next check shows.
        grid.getChildAt(2).findViewById(R.id.grid_item_photo_iv).performClick(); // one photo at a time
        grid = grid(album, 4);
        assertTrue(!((android.widget.CheckBox) grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.img_select_chbox)).isChecked());
        // Clicking the chosen cell 2 again clears it, and cell 3 becomes the only photo chosen
        // before delete.
        grid.getChildAt(2).findViewById(R.id.grid_item_photo_iv).performClick();
        grid.getChildAt(3).findViewById(R.id.grid_item_photo_iv).performClick();
        album.findViewById(R.id.header_add_layout).performClick();
        grid(album, 3);
        JSONArray left = getArray("user/photo/" + me + "?p=1&size=50");
        // The server keeps c and b, so the last grid cell held photo a.
        assertEquals(2, left.size());
        assertEquals("http://images.example/c.jpg", left.getJSONObject(0).getString("photoUrl"));
        assertEquals("http://images.example/b.jpg", left.getJSONObject(1).getString("photoUrl"));
    }

    private static String addTrack(String uid, String place, String classify) {
        // Posts one footprint with a fixed travel date. The classify value decides which tab it
        // appears on. Returns the raw reply.
        return TestSupport.http("POST", API + "track/" + uid, "{\"destination\":\"" + place
                + "\",\"travelTime\":\"2025-05-01\",\"classify\":\"" + classify + "\"}");
    }

    private static FragmentFootPrints openFootprints(String uid) {
        // "otherId" may be null; the footprints test opens one with null to check that the screen
        // refuses it.
        Intent intent = new Intent(app(), FragmentFootPrints.class).putExtra("otherId", uid);
        return Robolectric.buildActivity(FragmentFootPrints.class, intent).setup().get();
    }

    private static ListView stationList(FragmentFootPrints fp, int tab) {
        // The fragment manager's list is taken as being in tab order: index 0 is the been tab and
        // index 1 is the want tab.
        return fp.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.fragment_mine_footprints_lv);
    }

    private static int rows(ListView list) {
        // Header and footer rows are left out, so a load-more footer shown while a page is pending
        // is not counted as data.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void footprintsSplitIntoBeenAndWantTabs() {
        String other = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        String me = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        // Two "been" places and one "want" place: the tab counters should read 2 and 1.
        addTrack(me, "北京", "去过");
        addTrack(me, "拉萨", "想去");
        addTrack(me, "上海", "去过");
        FragmentFootPrints fp = openFootprints(me);
        assertEquals("我的足迹", text(fp, R.id.header_title_tv));
        TestSupport.waitFor("tab counts", () -> "2地".equals(text(fp, R.id.fragment_mine_been_station))
                && "1地".equals(text(fp, R.id.fragment_mine_want_station)));
        ListView been = stationList(fp, 0);
        assertEquals(2, been.getAdapter().getCount());
        // Item 1 of the been tab is the second "been" place added, so the list keeps the order in
        // which places were added.
        assertEquals("上海", ((com.velnevik.tourism.bean.FootPrintsBean.DataEntity) been.getAdapter().getItem(1)).getDestination());
        assertEquals("拉萨", ((com.velnevik.tourism.bean.FootPrintsBean.DataEntity) stationList(fp, 1).getAdapter().getItem(0)).getDestination());
        // The add row shows only on the user's own footprints.
        assertEquals(View.VISIBLE, fp.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.fragment_station_add_rl).getVisibility());

        FragmentFootPrints theirs = openFootprints(other);
        assertEquals("Ta的足迹", text(theirs, R.id.header_title_tv));
        TestSupport.waitFor("their counts", () -> "0地".equals(text(theirs, R.id.fragment_mine_been_station)));
        assertEquals(View.GONE, theirs.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.fragment_station_add_rl).getVisibility());

        // A null id shows the no-user toast and finishes the screen.
        FragmentFootPrints nobody = openFootprints(null);
        assertEquals("未获取到用户信息", toast());
        assertTrue(nobody.isFinishing());
    }

    @Test
    public void addFootprintFromTheWantTab() {
        String me = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        FragmentFootPrints fp = openFootprints(me);
        TestSupport.waitFor("counts", () -> "0地".equals(text(fp, R.id.fragment_mine_want_station)));
        // Adding from tab 1 (want) makes the new footprint's classify "want", as the server check
        // below confirms.
        fp.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.footprints_add_btn).performClick();
        Intent started = shadowOf(fp).getNextStartedActivity();
        assertEquals(AddFootPrintsActivity.class.getName(), started.getComponent().getClassName());
        AddFootPrintsActivity add = Robolectric.buildActivity(AddFootPrintsActivity.class, started).setup().get();
        ((EditText) add.findViewById(R.id.activity_add_footprints_location_ed)).setText("成都");
        // Saving with only a place and no date shows the empty-field toast and keeps the screen
        // open.
        add.findViewById(R.id.header_save_layout).performClick();
        assertEquals("不能为空", toast());
        add.findViewById(R.id.activity_add_footprints_date_rl).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 9 is October, shown as "2026-10-01".
        picker.updateDate(2026, 9, 1);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleFor(10);
        assertEquals("2026-10-01", text(add, R.id.activity_add_footprints_time_ed));
        add.findViewById(R.id.header_save_layout).performClick();
        TestSupport.waitFor("saved and closed", add::isFinishing);
        JSONArray tracks = getArray("track/" + me);
        assertEquals(1, tracks.size());
        assertEquals("成都", tracks.getJSONObject(0).getString("destination"));
        assertEquals("2026-10-01", tracks.getJSONObject(0).getString("travelTime"));
        assertEquals("想去", tracks.getJSONObject(0).getString("classify"));
        // The want counter refreshes even on a CANCELED result, so the count is reloaded whatever
        // result code arrives.
        shadowOf(fp).receiveResult(started, Activity.RESULT_CANCELED, null);
        TestSupport.waitFor("want count", () -> "1地".equals(text(fp, R.id.fragment_mine_want_station)));
        assertEquals("0地", text(fp, R.id.fragment_mine_been_station));
    }

    private static int newPost(String by, String to) {
        // createBy is inserted unquoted, so the user id is sent as a JSON number. With a 3-day
        // period from 2026-10-01, lists show the range ending 2026-10-03.
        String r = TestSupport.http("POST", "https://travel-api.example:9000/activity", "{\"createBy\":" + by
                + ",\"from\":\"北京\",\"to\":\"" + to + "\",\"startDate\":\"2026-10-01\",\"period\":3}");
        // The id comes from the "activityId" field of the reply.
        return com.alibaba.fastjson.JSONObject.parseObject(r).getIntValue("activityId");
    }

    private static int activityIdOf(Intent detail) {
        // Detail screens receive the whole post as the Serializable "data" extra, and the id is
        // read from its nested activity.
        return ((com.velnevik.tourism.bean.ActivityBean) detail.getSerializableExtra("data")).getActivity().getActivityId();
    }

    @Test
    public void myCreatedAndJoinedPosts() {
        String other = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        String me = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        newPost(me, "大理");
        int mine = newPost(me, "丽江");
        int joined = newPost(other, "西安");
        // "me" joins the other user's post, so "me" has two created posts and one joined post.
        TestSupport.http("POST", API + "activity/" + joined + "/" + me + "/join", "{}");
        // An empty id starts nothing and shows the no-user toast.
        assertEquals(null, startedBy(host -> MyBackpackingActivity.startActivity(host, "")));
        assertEquals("未获取到用户信息", toast());
        Intent intent = startedBy(host -> MyBackpackingActivity.startActivity(host, me));
        MyBackpackingActivity page = Robolectric.buildActivity(MyBackpackingActivity.class, intent).setup().get();
        assertEquals("我的约伴", text(page, R.id.header_title_tv));
        java.util.List<android.support.v4.app.Fragment> tabs = page.getSupportFragmentManager().getFragments();
        ListView created = tabs.get(0).getView().findViewById(R.id.lv_backpacking);
        ListView joinedList = tabs.get(1).getView().findViewById(R.id.lv_backpacking);
        // Tab 0 lists created posts and tab 1 joined ones.
        TestSupport.waitFor("both lists", () -> rows(created) == 2 && rows(joinedList) == 1);
        // The date range joins start and end with a double dash: start 2026-10-01 with period 3
        // gives "2026-10-01——2026-10-03".
        assertEquals("2026-10-01——2026-10-03", ((TextView) joinedList.getAdapter().getView(0, null, joinedList).findViewById(R.id.tv_date)).getText().toString());
        shadowOf(joinedList).performItemClick(0);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(CompanyDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(joined, activityIdOf(detail));
        shadowOf(created).performItemClick(0);
        // Row 0 of the created list is the later post, so that list shows newest first.
        assertEquals(mine, activityIdOf(shadowOf(page).getNextStartedActivity()));

        Intent theirs = startedBy(host -> MyBackpackingActivity.startActivity(host, other));
        assertEquals("Ta的约伴", text(Robolectric.buildActivity(MyBackpackingActivity.class, theirs).setup().get(), R.id.header_title_tv));
    }

    /** Scrolls the list to its last row and lets go, as a user asks for more. */
    private static void loadMore(ListView lv) {
        // Scrolls 200px at a time, idling between steps, until the last row is visible.
        while (lv.getLastVisiblePosition() < lv.getCount() - 1) {
            lv.scrollListBy(200);
            TestSupport.idleFor(20);
        }
        ((com.velnevik.tourism.viewcomponent.RefreshLayout) lv.getParent()).onScrollStateChanged(lv, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The footer is removed once the load-more request answers, whether it succeeded or
        // failed.
        TestSupport.waitFor("load-more answered", () -> lv.getFooterViewsCount() == 0);
    }

    @Test
    public void loadMoreAfterAFailedOneShowsTheMissedPage() {
        String me = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        // 11 posts with a page size of 10: page one shows 10 rows and page two holds the 11th.
        for (int i = 0; i < 11; i++) newPost(me, "大理" + i);
        MyBackpackingActivity page = Robolectric.buildActivity(MyBackpackingActivity.class,
                startedBy(host -> MyBackpackingActivity.startActivity(host, me))).setup().get();
        ListView created = page.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.lv_backpacking);
        TestSupport.waitFor("page 1", () -> rows(created) == 10);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the load-more fails and the row count stays at 10.
        shadowOf(cm).setActiveNetworkInfo(null);
        loadMore(created);
        assertEquals(10, rows(created));
        shadowOf(cm).setActiveNetworkInfo(online);
        // After the network is restored, the next load-more fetches page two, not page three. So
        // the failed attempt did not advance the page number.
        loadMore(created);
        assertEquals(11, rows(created));
    }

    @Test
    public void favouritesListOpensPostDetails() {
        String me = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        int first = newPost(me, "大理");
        int second = newPost(me, "丽江");
        newPost(me, "西安");
        // Only the first two of the three posts are favourited, so the list shows 2 rows.
        TestSupport.http("POST", API + "activity/favorite/" + first + "/" + me, "{}");
        TestSupport.http("POST", API + "activity/favorite/" + second + "/" + me, "{}");
        Intent intent = startedBy(host -> FavoriteListActivity.startActivity(host, me));
        FavoriteListActivity page = Robolectric.buildActivity(FavoriteListActivity.class, intent).setup().get();
        assertEquals("我的收藏", text(page, R.id.header_title_tv));
        ListView list = page.findViewById(R.id.fragment_ziyou_lv);
        TestSupport.waitFor("two favourites", () -> rows(list) == 2);
        assertEquals("2026-10-01——2026-10-03", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_ziyou_during)).getText().toString());
        java.util.Set<Integer> shown = new java.util.HashSet<>();
        for (int i = 0; i < 2; i++) {
            shadowOf(list).performItemClick(i);
            Intent detail = shadowOf(page).getNextStartedActivity();
            assertEquals(CompanyDetailsActivity.class.getName(), detail.getComponent().getClassName());
            shown.add(activityIdOf(detail));
        }
        // The rows are compared as a set because the order of favourites is not checked.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(first, second)), shown);

        // Without a user id the screen finishes during create, so only create() is run.
        FavoriteListActivity noId = Robolectric.buildActivity(FavoriteListActivity.class,
                new Intent(app(), FavoriteListActivity.class)).create().get();
        assertTrue(noId.isFinishing());
    }

    private static String follow(String who, String whom) {
        // A GET to this path makes "who" follow "whom". The raw reply is returned.
        return TestSupport.http("GET", API + "user/follow/" + who + "/" + whom, null);
    }

    private static ListView shownList(Activity page, int rows) {
        ListView list = page.findViewById(R.id.fragment_listview);
        // This list's adapter count matches the row count exactly. The extra 100ms idle lets the
        // rows lay out so getChildAt finds them.
        TestSupport.waitFor(rows + " rows", () -> list.getAdapter().getCount() == rows);
        TestSupport.idleFor(100);
        return list;
    }

    private static String profileOpenedFrom(Activity page, ListView list, int row) {
        shadowOf(list).performItemClick(row);
        Intent profile = shadowOf(page).getNextStartedActivity();
        assertEquals(FriendsProfileActivty.class.getName(), profile.getComponent().getClassName());
        // The profile screen gets the user id as a String under "KEY_USER_ID".
        return profile.getStringExtra("KEY_USER_ID");
    }

    /** Drags the row left from x=300 to toX (touch events on the list, as a finger does). */
    private static ViewGroup swipe(ListView list, int row, float toX) {
        ViewGroup rowView = (ViewGroup) list.getChildAt(row);
        // Touches land at the row's vertical centre so the list routes them to that row.
        float y = rowView.getTop() + rowView.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        // Starting from x=300 the moves go down in 20px steps to toX. toX 260 makes a 40px drag,
        // which springs back, while toX 60 makes 240px, which leaves the menu open.
        for (float x = 280; x >= toX; x -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
        return rowView;
    }

    @Test
    public void followListOpensProfilesAndSwipeUnfollows() {
        String b = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        String c = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        String me = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        follow(me, b);
        follow(me, c);
        // b follows c, so b's own follow list has exactly one row for the later check.
        follow(b, c);
        Intent intent = startedBy(host -> FollowListNewActivity.startActivity(host, me));
        FollowListNewActivity page = Robolectric.buildActivity(FollowListNewActivity.class, intent).setup().get();
        assertEquals("我的关注", text(page, R.id.header_title_tv));
        ListView list = shownList(page, 2);
        java.util.Set<String> opened = new java.util.HashSet<>();
        opened.add(profileOpenedFrom(page, list, 0));
        opened.add(profileOpenedFrom(page, list, 1));
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(b, c)), opened);

        // a short drag springs back and unfollows nobody
        assertEquals(0, swipe(list, 0, 260).getScrollX());
        ViewGroup row = swipe(list, 0, 60);
        assertTrue(row.getScrollX() > 0);
        // The unfollowed user's id is read before deletion so the server check can confirm that
        // this user was removed.
        String gone = ((com.velnevik.tourism.bean.FollowListBean) list.getAdapter().getItem(0)).getUserId() + "";
        // The swiped row's second child is the menu, and its first child is the delete button.
        ViewGroup menu = (ViewGroup) row.getChildAt(1);
        assertEquals("删除", ((TextView) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(0).performClick();
        shownList(page, 1);
        JSONArray left = getArray("user/follows/" + me);
        assertEquals(1, left.size());
        assertTrue(!gone.equals(left.getJSONObject(0).getString("userId")));

        // someone else's list: no delete menu, a home button instead
        FollowListNewActivity theirs = Robolectric.buildActivity(FollowListNewActivity.class,
                startedBy(host -> FollowListNewActivity.startActivity(host, b))).setup().get();
        assertEquals("Ta的关注", text(theirs, R.id.header_title_tv));
        ListView theirList = shownList(theirs, 1);
        // On another user's follow list a long swipe does not open a menu, and the server still
        // has their one follow.
        assertEquals(0, swipe(theirList, 0, 60).getScrollX());
        assertEquals(1, getArray("user/follows/" + b).size());
    }

    @Test
    public void fansListOpensProfiles() {
        String b = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        String c = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        String me = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        // b and c follow "me", and "me" follows b. So my fans are b and c, and b's only fan is me.
        follow(b, me);
        follow(c, me);
        follow(me, b);
        // A null id starts nothing and shows the no-user toast.
        assertEquals(null, startedBy(host -> FanlistActivity.startActivity(host, null)));
        assertEquals("未获取到用户信息", toast());
        Intent intent = startedBy(host -> FanlistActivity.startActivity(host, me));
        FanlistActivity page = Robolectric.buildActivity(FanlistActivity.class, intent).setup().get();
        assertEquals("我的粉丝", text(page, R.id.header_title_tv));
        ListView list = shownList(page, 2);
        java.util.Set<String> opened = new java.util.HashSet<>();
        opened.add(profileOpenedFrom(page, list, 0));
        opened.add(profileOpenedFrom(page, list, 1));
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(b, c)), opened);

        FanlistActivity theirs = Robolectric.buildActivity(FanlistActivity.class,
                startedBy(host -> FanlistActivity.startActivity(host, b))).setup().get();
        assertEquals("Ta的粉丝", text(theirs, R.id.header_title_tv));
        // b's fan list has one row, and opening it leads to my profile.
        assertEquals(me, profileOpenedFrom(theirs, shownList(theirs, 1), 0));
    }
}

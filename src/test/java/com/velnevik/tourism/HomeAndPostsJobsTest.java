/*
 * Robolectric tests that drive the app's screens against a live backend reached over HTTP through
 * TestSupport. They cover the home feed and its click routing, the partner-post list with paging
 * and refresh, searches by destination, route, date and gender, the two-step publishing flow with
 * its date picker, labels and photos, and the province-to-city picker. Each test logs in a fresh
 * user and seeds its own posts through post(), with uniq() destinations so that posts from other
 * tests do not match its searches. Screens are built one at a time. The intent one screen started
 * is read back through the activity shadow and fed into the next screen, and results are handed
 * back with receiveResult.
 */
package com.velnevik.tourism;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnevik.tourism.activity.chat.IRecommentAdapter;
import com.velnevik.tourism.activity.expert.BackpackingSearchActivity;
import com.velnevik.tourism.activity.expert.CalendarActivity;
import com.velnevik.tourism.activity.expert.CityActivity;
import com.velnevik.tourism.activity.expert.CompanyDetailsActivity;
import com.velnevik.tourism.activity.expert.GroupDetailsActivity;
import com.velnevik.tourism.activity.expert.ProvinceActivity;
import com.velnevik.tourism.activity.expert.Pub2Activity;
import com.velnevik.tourism.activity.expert.PubActivity;
import com.velnevik.tourism.activity.expert.SelectorDateActivity;
import com.velnevik.tourism.activity.maintabs.MainActivity;
import com.velnevik.tourism.activity.maintabs.beans.RecommendBean;
import com.velnevik.tourism.activity.recommend.DestinationSearchListActivty;
import com.velnevik.tourism.activity.recommend.GroupTourSearchListActivty;
import com.velnevik.tourism.base.BaseWebActivity;
import com.velnevik.tourism.bean.ActivityBean;
import com.velnevik.tourism.bean.SortModel;
import com.velnevik.tourism.fragment.FragmentZiYou;
import com.velnevik.tourism.viewcomponent.RefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static com.velnevik.tourism.TestSupport.toast;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home feed, browsing, searching and publishing trip-partner posts; province/city choice. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndPostsJobsTest {

    /**
     * Base address for the activity endpoints. Posts are created under it and read back by creator
     * id.
     */
    private static final String API = "https://api.example:9000/";

    /** Stores a post on the backend stand-in as Pub2Activity sends it; returns its id. */
    private static int post(String uid, String from, String to, String startDate) {
        // The request fields mirror Pub2Activity's request. Period 3 makes the feed show the start
        // day through two days later, for example the 1st through the 3rd.
        JSONObject b = new JSONObject();
        b.put("createBy", Long.parseLong(uid));
        b.put("from", from);
        b.put("to", to);
        b.put("startDate", startDate);
        b.put("period", 3);
        b.put("description", "去" + to);
        b.put("labels", "徒步");
        // The response body is parsed as JSON and its activityId is returned, so the caller can
        // open the post directly by id.
        return JSONObject.parseObject(TestSupport.http("POST", API + "activity", b.toJSONString())).getIntValue("activityId");
    }

    /** The text of the latest ToastUtil toast (a custom view). */

    private static String uniq() {
        // Prefixes a varying number below 1,000,000 so each call yields a destination that other
        // tests' posts are unlikely to share. Searches and list checks then see only this test's
        // posts.
        return "地" + System.nanoTime() % 1000000;
    }

    private static MainActivity openHome() {
        // setup() runs the activity through create, start and resume, which starts the feed
        // request.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = main.findViewById(R.id.recycleView);
        // Five rows are expected: ads, hot destinations, partner posts, group tours and
        // recommended users. Waiting for all five means the request has answered before rows are
        // read.
        TestSupport.waitFor("recommend feed", () -> rv.getAdapter().getItemCount() == 5);
        return main;
    }

    /** The home feed's row at this position, scrolled into view. */
    private static View row(RecyclerView rv, int position) {
        // findViewHolderForAdapterPosition only finds holders that are laid out. The scroll plus a
        // short idle lets the RecyclerView bind the row first, otherwise itemView would be read
        // from null.
        rv.scrollToPosition(position);
        TestSupport.idleFor(50);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads only the inner grid's laid-out children, not the adapter's count. It gives the names
     * currently shown, in display order.
     */
    private static List<String> texts(View grid) {
        RecyclerView inner = grid.findViewById(R.id.recommend_grid_recycleview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < inner.getChildCount(); i++) {
            out.add(((TextView) inner.getChildAt(i).findViewById(R.id.item_destination_tv)).getText().toString());
        }
        return out;
    }

    /**
     * Matches the child whose tag is a RecommendBean with this classify value. Throwing
     * AssertionError fails the test with the missing kind named.
     */
    private static View withTag(ViewGroup group, String classify) {
        for (int i = 0; i < group.getChildCount(); i++) {
            Object tag = group.getChildAt(i).getTag();
            if (tag instanceof RecommendBean && classify.equals(((RecommendBean) tag).getClassify())) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError("no item " + classify);
    }

    /**
     * peekNextStartedActivity does not consume the intent, so a following getNextStartedActivity
     * in the test still returns the same one to inspect its extras.
     */
    private static String nextStarted(android.app.Activity a) {
        TestSupport.waitFor("next screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).peekNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Only ActivityBean items are kept. Other adapter items, such as the load-more footer, are
     * skipped, so the result is just the post destinations in list order.
     */
    private static List<String> destinations(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            if (item instanceof ActivityBean) {
                out.add(((ActivityBean) item).getActivity().getTo());
            }
        }
        return out;
    }

    /**
     * Checks each of the five home rows by its title and contents, and that tapping a post opens
     * its detail screen.
     */
    @Test
    public void homeShowsAdsDestinationsPostsToursAndUsers() {
        String uid = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        String to = uniq();
        post(uid, "上海", to, "2030-05-01");
        MainActivity main = openHome();
        RecyclerView rv = main.findViewById(R.id.recycleView);
        ViewPager ads = row(rv, 0).findViewById(R.id.viewpager);
        // The ad pager holds two pages from the seed data.
        assertEquals(2, ads.getAdapter().getCount());
        View places = row(rv, 1);
        assertEquals("热门目的地", ((TextView) places.findViewById(R.id.type_name_tv)).getText().toString());
        assertEquals(4, ((RecyclerView) places.findViewById(R.id.recommend_grid_recycleview)).getAdapter().getItemCount());
        View posts = row(rv, 2);
        assertEquals("超级约伴", ((TextView) posts.findViewById(R.id.type_name_tv)).getText().toString());
        RecyclerView postGrid = posts.findViewById(R.id.recommend_grid_recycleview);
        // The first grid cell is expected to be the post just made, so new posts lead the partner
        // row.
        assertEquals(to, ((TextView) postGrid.getChildAt(0).findViewById(R.id.tv_to)).getText().toString());
        // The home grid shows the range inclusively with dots and a spaced dash: start plus period
        // 3 gives the start day through two days later.
        assertEquals("2030.05.01 — 2030.05.03", ((TextView) postGrid.getChildAt(0).findViewById(R.id.item_date_tv)).getText().toString());
        postGrid.getChildAt(0).performClick();
        assertEquals(CompanyDetailsActivity.class.getName(), nextStarted(main));
        View tours = row(rv, 3);
        assertEquals("超级带队", ((TextView) tours.findViewById(R.id.type_name_tv)).getText().toString());
        assertTrue(((RecyclerView) tours.findViewById(R.id.recommend_grid_recycleview)).getAdapter().getItemCount() > 0);
        assertEquals("推荐约伴达人", ((TextView) row(rv, 4).findViewById(R.id.type_name_tv)).getText().toString());
    }

    @Test
    public void leavingHomeWhileTheFeedLoads() {
        TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        // Only create and start run, not resume, so the list is checked while the feed request is
        // still pending.
        org.robolectric.android.controller.ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).create().start();
        RecyclerView rv = home.get().findViewById(R.id.recycleView);
        assertEquals(0, rv.getAdapter().getItemCount());
        // Destroying the screen before the reply arrives must not stop the reply from filling the
        // adapter, and it must not crash when it lands on a destroyed activity.
        home.stop().destroy();
        TestSupport.waitFor("feed answered after leaving", () -> rv.getAdapter().getItemCount() == 5);
    }

    @Test
    public void bannerAndDestinationsOpenByClassify() {
        String uid = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        String to = "西藏" + uniq();
        // The destination begins with the seed search word for partner posts, so the search opened
        // from the home grid should list it.
        int postId = post(uid, "成都", to, "2030-06-01");
        MainActivity main = openHome();
        RecyclerView rv = main.findViewById(R.id.recycleView);
        ViewPager ads = row(rv, 0).findViewById(R.id.viewpager);
        withTag(ads, "组团").performClick();
        assertEquals(GroupDetailsActivity.class.getName(), nextStarted(main));
        // The banner tagged for group tours carries the matching tour bean as a serializable
        // extra, and its title comes from the seed data.
        assertEquals("云南大理丽江6日游", ((com.velnevik.tourism.bean.GroupItemBean) shadowOf(main).getNextStartedActivity()
                .getSerializableExtra("groupItemBean")).getGroupTour().getTitle());
        RecyclerView places = row(rv, 1).findViewById(R.id.recommend_grid_recycleview);
        withTag(places, "组团搜索").performClick();
        // getNextStartedActivity consumes each intent, so every later read sees only the next
        // start.
        Intent tours = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupTourSearchListActivty.class.getName(), tours.getComponent().getClassName());
        assertEquals("云南", tours.getStringExtra("search"));
        withTag(places, "约伴搜索").performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(DestinationSearchListActivty.class.getName(), search.getComponent().getClassName());
        assertEquals("西藏", search.getStringExtra("search"));
        DestinationSearchListActivty list = Robolectric.buildActivity(DestinationSearchListActivty.class, search).setup().get();
        ListView lv = list.findViewById(R.id.fragment_ziyou_lv);
        // Matching is not exact: the query is only the start of the stored destination.
        TestSupport.waitFor("search result", () -> destinations(lv).contains(to));

        // The kinds the seed data lacks: a post by id, a web page, and a tour id the server doesn't know.
        IRecommentAdapter adapter = (IRecommentAdapter) rv.getAdapter();
        // The ad kind for a post takes the post id as its keyword. The screen fetches that post
        // and passes it whole as the data extra.
        adapter.onAdItemClick(bean("约伴", "" + postId));
        assertEquals(CompanyDetailsActivity.class.getName(), nextStarted(main));
        assertEquals(to, ((ActivityBean) shadowOf(main).getNextStartedActivity().getSerializableExtra("data")).getActivity().getTo());
        // A web-page keyword without a scheme gets an http prefix before it is handed to the web
        // screen.
        adapter.onRecommendPlaceItemClick(bean("h5", "www.guide.example/a"));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.guide.example/a", web.getStringExtra("url"));
        adapter.onAdItemClick(bean("组团", "987654"));
        TestSupport.waitFor("error toast", () -> "网络数据异常".equals(toast()));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /**
     * Builds a bean in the ad module with a given classify and keyword, to reach click kinds the
     * seed data does not contain.
     */
    private static RecommendBean bean(String classify, String keyword) {
        RecommendBean b = new RecommendBean();
        b.setModule("广告");
        b.setClassify(classify);
        b.setKeyword(keyword);
        return b;
    }

    @Test
    public void nextBatchShowsTheOtherRecommendedUsers() {
        TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        // Nine more accounts make more recommended users than one batch of eight, so the batch
        // button has a second set to show.
        for (int i = 0; i < 9; i++) {
            TestSupport.signUp(TestSupport.newPhone(), "secret1");
        }
        MainActivity main = openHome();
        View users = row((RecyclerView) main.findViewById(R.id.recycleView), 4);
        List<String> first = texts(users);
        assertEquals(8, first.size());
        TextView next = users.findViewById(R.id.type_name_right_tv);
        assertEquals("换一批", next.getText().toString());
        // Each tap swaps the grid's contents. Two taps bring back the first batch, so the button
        // alternates between the two sets here.
        next.performClick();
        TestSupport.idleFor(50);
        List<String> second = texts(users);
        assertTrue(second.size() > 0);
        assertNotEquals(first, second);
        next.performClick();
        TestSupport.idleFor(50);
        assertEquals(first, texts(users));
    }

    @Test
    public void searchPostsByDestinationFromHome() {
        String uid = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        String to = uniq();
        post(uid, "上海", to + "古城", "2030-07-01");
        post(uid, "上海", uniq(), "2030-07-01");
        MainActivity main = openHome();
        // With an empty input the search icon only shows a toast. It must not start a search
        // screen.
        View ico = main.findViewById(R.id.recommend_search_ico);
        ico.performClick();
        assertEquals("请输入搜索地址", toast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        EditText edt = main.findViewById(R.id.destion_input_edt);
        edt.setText(to);
        TestSupport.idleFor(50);
        ico.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BackpackingSearchActivity.class.getName(), intent.getComponent().getClassName());
        // Starting the search clears the home input box, so returning home shows it empty.
        assertEquals("", edt.getText().toString());
        BackpackingSearchActivity search = Robolectric.buildActivity(BackpackingSearchActivity.class, intent).setup().get();
        ListView lv = search.findViewById(R.id.fragment_ziyou_lv);
        TestSupport.waitFor("search result", () -> lv.getAdapter().getCount() > 0);
        // The query is a prefix of one seeded destination, and the other post's unrelated
        // destination is left out.
        assertEquals(java.util.Collections.singletonList(to + "古城"), destinations(lv));
        // a rotation keeps the one restored result screen and adds none over it
        assertEquals(1, Robolectric.buildActivity(BackpackingSearchActivity.class, intent).setup().recreate().get()
                .getSupportFragmentManager().getBackStackEntryCount());
    }

    private static FragmentZiYou ziYouTab(MainActivity main) {
        ((RadioGroup) main.findViewById(R.id.rg_tabs)).getChildAt(1).performClick();
        // Lets the tab switch commit its fragments before they are searched.
        TestSupport.idleFor(100);
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            // The post list fragment sits inside a tab fragment's child manager, so each top-level
            // fragment's children are searched.
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (f instanceof FragmentZiYou) {
                    return (FragmentZiYou) f;
                }
            }
        }
        throw new AssertionError("no post list");
    }

    @Test
    public void browsePostsRefreshAndLoadMoreByScrollOrTap() {
        String uid = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        String to = uniq();
        // 21 posts fill two pages of ten and leave one for a third page.
        for (int i = 0; i < 21; i++) {
            post(uid, "上海", to + "-" + i, "2030-08-01");
        }
        FragmentZiYou ziYou = ziYouTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        ListView lv = ziYou.getView().findViewById(R.id.fragment_ziyou_lv);
        RefreshLayout swipe = ziYou.getView().findViewById(R.id.swipe_container);
        TestSupport.waitFor("page 1", () -> destinations(lv).size() == 10);
        // The list is newest first, so the last post made leads page one.
        assertEquals(to + "-20", destinations(lv).get(0));
        // The adapter's last position is the load-more footer. The same view object is tapped
        // later to fetch a page.
        TextView more = (TextView) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        assertEquals("加载更多", more.getText().toString());
        // Scrolls in small steps, idling between them, until the last row including the footer is
        // visible.
        while (lv.getLastVisiblePosition() < lv.getCount() - 1) {
            lv.scrollListBy(200);
            TestSupport.idleFor(20);
        }
        // The refresh layout loads the next page when scrolling stops at the list end, so the idle
        // state is passed to it directly.
        swipe.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.waitFor("page 2 by scrolling", () -> destinations(lv).size() == 20);
        // Page two holds posts 10 down to 1, so index 19 is the second-oldest post.
        assertEquals(to + "-1", destinations(lv).get(19));
        more.performClick();
        TestSupport.waitFor("page 3 by tapping", () -> destinations(lv).size() > 20);
        // Page three holds only the oldest post. The footer still reads load more afterwards.
        assertEquals(to + "-0", destinations(lv).get(20));
        assertEquals("加载更多", more.getText().toString());
        // A refresh replaces the pages loaded so far with a fresh first page of ten.
        ziYou.onRefresh();
        TestSupport.waitFor("refreshed page 1", () -> destinations(lv).size() == 10);
        // The list row shows the range with dashes as the date separator and a double dash between
        // start and end, unlike the home grid's format.
        assertEquals("2030-08-01——2030-08-03", ((TextView) lv.getChildAt(0).findViewById(R.id.item_ziyou_during)).getText().toString());
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent detail = shadowOf(ziYou.getActivity()).getNextStartedActivity();
        // Tapping row 0 opens the detail for the newest post, passed as the data extra.
        assertEquals(to + "-20", ((ActivityBean) detail.getSerializableExtra("data")).getActivity().getTo());
    }

    @Test
    public void postsShowAgainWhenThePartnerTabIsRebuilt() {
        String to = uniq();
        post(TestSupport.loginNewUser(TestSupport.newPhone(), "secret1"), "上海", to, "2030-08-01");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.rg_tabs)).getChildAt(1).performClick();
        TestSupport.idleFor(100);
        android.support.v4.app.FragmentManager fm = main.getSupportFragmentManager();
        Fragment partner = null;
        for (Fragment f : fm.getFragments()) {
            if (f instanceof com.velnevik.tourism.activity.maintabs.FragmentPartner) partner = f;
        }
        // Detaching and attaching with commitNow destroys and rebuilds the tab's view at once. The
        // list is then looked up again on the new view.
        fm.beginTransaction().detach(partner).commitNow();
        fm.beginTransaction().attach(partner).commitNow();
        TestSupport.idleFor(100);
        ListView lv = partner.getView().findViewById(R.id.fragment_ziyou_lv);
        // The rebuilt list must be in the window, not left on the old detached view.
        assertTrue(lv != null && lv.isAttachedToWindow());
        TestSupport.waitFor("posts on the rebuilt tab", () -> destinations(lv).contains(to));
    }

    /** Taps a day cell of the activity's CalendarCard (cells are min(h/6, w/7) squares). */
    private static void tapDay(android.app.Activity a, int col, int row) {
        // The card is the first child of the calendar container. It is found by position because
        // it has no id of its own.
        View card = ((ViewGroup) a.findViewById(R.id.layout_calendar)).getChildAt(0);
        // Cells are squares sized by the smaller of height/6 and width/7. Worked example: with
        // width 700 and height 480 the cell is min(80, 100) = 80, and column 3, row 2 is hit at
        // (280, 200).
        int cell = Math.min(card.getHeight() / 6, card.getWidth() / 7);
        float x = col * cell + cell / 2f, y = row * cell + cell / 2f;
        // A down then an up at the same point reads as a tap on that day. The up's later event
        // time keeps the two events in order.
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String days(String date, int n) {
        // Shifts an ISO date by n days, where n may be negative, to place posts before or after
        // the chosen date.
        return LocalDate.parse(date).plusDays(n).toString();
    }

    @Test
    public void searchPostsByRouteDateAndGender() {
        String she = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        String he = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        // Genders are set directly on each user through the user endpoint, so the gender filter
        // has something to tell them apart by.
        TestSupport.http("PUT", "https://server.example:9000/user/" + he, "{\"gender\":\"男\"}");
        TestSupport.http("PUT", "https://server.example:9000/user/" + she, "{\"gender\":\"女\"}");
        BackpackingSearchActivity act = Robolectric.buildActivity(BackpackingSearchActivity.class).setup().get();
        act.findViewById(R.id.layout_date).performClick();
        Intent cal = shadowOf(act).getNextStartedActivityForResult().intent;
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, cal).setup().get();
        calendar.findViewById(R.id.btn_next_month).performClick();
        tapDay(calendar, 3, 2);
        // A single day tap closes this calendar at once. Its result carries the day as firstDate.
        assertTrue(calendar.isFinishing());
        shadowOf(act).receiveResult(cal, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        String date = ((TextView) act.findViewById(R.id.tv_date)).getText().toString();
        assertEquals(shadowOf(calendar).getResultIntent().getStringExtra("firstDate"), date);
        String to = uniq();
        // Of these four posts, only the first matches every filter. The second starts three days
        // before the chosen date, the third is hers and the fourth leaves from another city. This
        // shows the date filter keeps start dates after the chosen day.
        post(he, "杭州", to + "a", days(date, 3));
        post(he, "杭州", to + "b", days(date, -3));
        post(she, "杭州", to + "c", days(date, 3));
        post(he, "南京", to + "d", days(date, 3));
        ((EditText) act.findViewById(R.id.et_from)).setText("杭州");
        ((EditText) act.findViewById(R.id.et_to)).setText(to);
        act.findViewById(R.id.layout_female).performClick();
        // Tapping female and then male leaves male as the filter, since only his matching post
        // comes back.
        act.findViewById(R.id.layout_male).performClick();
        act.findViewById(R.id.btn_search).performClick();
        TestSupport.idleFor(100);
        ListView lv = act.findViewById(R.id.fragment_ziyou_lv);
        TestSupport.waitFor("search result", () -> lv.getAdapter().getCount() > 0);
        assertEquals(java.util.Collections.singletonList(to + "a"), destinations(lv));
        // Back returns from the result fragment to the form with its fields kept. The list is then
        // looked up again after the next search.
        act.onBackPressed();
        TestSupport.idleFor(100);
        act.findViewById(R.id.layout_female).performClick();
        act.findViewById(R.id.btn_search).performClick();
        TestSupport.idleFor(100);
        ListView lv2 = act.findViewById(R.id.fragment_ziyou_lv);
        TestSupport.waitFor("her post", () -> lv2.getAdapter().getCount() > 0);
        assertEquals(java.util.Collections.singletonList(to + "c"), destinations(lv2));
        act.onBackPressed();
        TestSupport.idleFor(100);
        ((EditText) act.findViewById(R.id.et_to)).setText(uniq());
        act.findViewById(R.id.btn_search).performClick();
        TestSupport.idleFor(100);
        View empty = act.findViewById(R.id.layout_empty);
        // A destination matching no post shows the empty view instead of a list.
        TestSupport.waitFor("empty view", () -> empty.getVisibility() == View.VISIBLE);
    }

    /** The labels (出发时间, 返回时间) the activity's CalendarCard draws over its chosen days. */
    private static List<String> chosenLabels(android.app.Activity a) {
        View card = ((ViewGroup) a.findViewById(R.id.layout_calendar)).getChildAt(0);
        // The card is drawn to a bitmap-backed canvas, whose shadow records every text drawn.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                card.getWidth(), card.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        card.draw(canvas);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            // Only labels ending with the shared suffix of the start and return labels are kept.
            // Day numbers are skipped.
            if (shadowOf(canvas).getDrawnTextEvent(i).text.endsWith("时间")) out.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return out;
    }

    @Test
    public void chosenDatesStayChosenAcrossMonths() {
        SelectorDateActivity sel = Robolectric.buildActivity(SelectorDateActivity.class).setup().get();
        sel.findViewById(R.id.btn_next_month).performClick();
        // The grid starts on Sunday: getValue() % 7 maps Sunday to 0 and Monday to 1. The first of
        // next month therefore sits at column at of row 0, and at/7 is always 0.
        LocalDate first = LocalDate.now().plusMonths(1).withDayOfMonth(1);
        int at = first.getDayOfWeek().getValue() % 7;
        tapDay(sel, at % 7, at / 7);
        assertEquals(java.util.Collections.singletonList("出发时间"), chosenLabels(sel));
        sel.findViewById(R.id.btn_next_month).performClick();
        // The cell is the same position in the following month, so the first choice must survive
        // the month change for the label to switch to the return label.
        tapDay(sel, at % 7, at / 7); // the same cell, now a later day
        assertEquals(java.util.Collections.singletonList("返回时间"), chosenLabels(sel));
        LocalDate after = first.plusMonths(1);
        // The offset is the column difference between the two months' firsts and can be negative.
        // Worked example: firsts on Wednesday (3) then Saturday (6) give 3 - 6 = -3, the day the
        // test expects three days before that month's first.
        after = after.plusDays(at - after.getDayOfWeek().getValue() % 7);
        assertEquals(first + "——" + after, ((TextView) sel.findViewById(R.id.tv_selected)).getText().toString());
    }

    private static String png(File file) throws Exception {
        // Writes a real 8-by-8 RGB PNG so the upload has an actual image file. The absolute path
        // is what the picker returns.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getAbsolutePath();
    }

    private static void dialogButton(String tag) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // Buttons in the latest dialog are found by view tag in its decor view, since they are
        // looked up by tag rather than by id.
        d.getWindow().getDecorView().findViewWithTag(tag).performClick();
    }

    @Test
    public void publishPostInTwoSteps() throws Exception {
        String uid = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        String to = uniq();
        PubActivity pub = Robolectric.buildActivity(PubActivity.class).setup().get();
        TestSupport.idleFor(100);
        // The start city is filled in with a default value once the screen has idled.
        assertEquals("北京", ((EditText) pub.findViewById(R.id.et_from)).getText().toString());
        ((EditText) pub.findViewById(R.id.et_to)).setText(to);
        pub.findViewById(R.id.btn_nextstep).performClick();
        // Next step is refused until a date range is chosen, then until an intro is written.
        assertEquals("请选择时间", toast());
        pub.findViewById(R.id.layout_date).performClick();
        Intent selIntent = shadowOf(pub).getNextStartedActivityForResult().intent;
        SelectorDateActivity sel = Robolectric.buildActivity(SelectorDateActivity.class, selIntent).setup().get();
        sel.findViewById(R.id.btn_next_month).performClick();
        // the 1st and 2nd of next month: decided by the dates, not by today's day of the month
        LocalDate first = LocalDate.now().plusMonths(1).withDayOfMonth(1);
        // Same Sunday-first column as above. When the 1st falls on Saturday (at 6), the 2nd wraps
        // to column 0 of row 1 through (at + 1) % 7 and (at + 1) / 7.
        int at = first.getDayOfWeek().getValue() % 7;
        tapDay(sel, at % 7, at / 7);
        tapDay(sel, (at + 1) % 7, (at + 1) / 7);
        assertEquals(first + "——" + first.plusDays(1), ((TextView) sel.findViewById(R.id.tv_selected)).getText().toString());
        // A third tap on the bottom-right cell moves the range end to the grid's last day, which
        // makes the span longer than a week.
        tapDay(sel, 6, 5);
        sel.findViewById(R.id.btn_date_ok).performClick();
        assertTrue(sel.isFinishing());
        Intent dates = shadowOf(sel).getResultIntent();
        // A direct result with a fixed range crossing a year end checks the inclusive count: 30th
        // to 2nd counts four days.
        pub.onActivityResult(1, android.app.Activity.RESULT_OK, new Intent().putExtra("dateIn", "2030-12-30").putExtra("dateOut", "2031-01-02"));
        assertEquals("2030-12-30——2031-01-02 (4天)", ((TextView) pub.findViewById(R.id.tv_date)).getText().toString());
        shadowOf(pub).receiveResult(selIntent, shadowOf(sel).getResultCode(), dates);
        String in = dates.getStringExtra("dateIn"), out = dates.getStringExtra("dateOut");
        // The period counts both end days, so it is the day difference plus one, the same rule the
        // screen and the stored post use.
        long period = ChronoUnit.DAYS.between(LocalDate.parse(in), LocalDate.parse(out)) + 1;
        assertTrue(period > 7);
        assertEquals(in + "——" + out + " (" + period + "天)", ((TextView) pub.findViewById(R.id.tv_date)).getText().toString());
        pub.findViewById(R.id.btn_nextstep).performClick();
        assertEquals("请填写旅程简介", toast());
        ((EditText) pub.findViewById(R.id.et_intro)).setText("一起去看海");
        pub.findViewById(R.id.btn_nextstep).performClick();
        Pub2Activity p2 = Robolectric.buildActivity(Pub2Activity.class, shadowOf(pub).getNextStartedActivity()).setup().get();
        GridView labels = p2.findViewById(R.id.gv_label);
        TestSupport.waitFor("labels", () -> labels.getAdapter().getCount() == 10);
        TestSupport.idleFor(100);
        EditText cust = p2.findViewById(R.id.et_cust);
        p2.findViewById(R.id.btn_add_label).performClick();
        // This toast is a plain Toast, read through ShadowToast rather than the custom-view
        // helper.
        assertEquals("标签不能为空", ShadowToast.getTextOfLatestToast());
        cust.setText("看海");
        p2.findViewById(R.id.btn_add_label).performClick();
        // The added custom label already counts as selected. Grid positions 0, 2 and 3 bring the
        // count to four, so tapping 4 exceeds the limit and is rejected.
        for (int i : new int[]{0, 2, 3, 4}) {
            labels.performItemClick(labels.getChildAt(i), i, i);
        }
        assertEquals("选中的标签不能超过四个", ShadowToast.getTextOfLatestToast());
        p2.findViewById(R.id.switch_if_autonym).performClick();
        p2.findViewById(R.id.btn_release).performClick();
        assertEquals("请至少上传一张图片", ShadowToast.getTextOfLatestToast());

        RecyclerView photos = p2.findViewById(R.id.rv_image);
        // Each call removes one recorded start, so the loop drains earlier entries. The later read
        // then returns the photo picker's own start.
        while (shadowOf(p2).getNextStartedActivityForResult() != null) {
            // starts recorded before this screen's own
        }
        photos.getChildAt(0).performClick();
        // Tapping the add cell opens a dialog, and the tagged button starts the picker.
        dialogButton("btmBtn");
        Intent pick = shadowOf(p2).getNextStartedActivityForResult().intent;
        assertEquals(11, pick.getIntExtra("max_select_count", 0));
        ArrayList<String> picked = new ArrayList<>();
        picked.add(png(File.createTempFile("pick", ".png")));
        picked.add(png(File.createTempFile("pick", ".png")));
        shadowOf(p2).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        TestSupport.idleFor(100);
        // Two picked photos plus the add cell make three grid children.
        assertEquals(3, photos.getChildCount());

        p2.findViewById(R.id.btn_release).performClick();
        // A successful release closes both steps, the first step included.
        TestSupport.waitFor("both steps closed", () -> p2.isFinishing() && pub.isFinishing());
        JSONObject stored = JSONArray.parseArray(TestSupport.http("GET", API + "activity/creator/" + uid, null)).getJSONObject(0);
        JSONObject a = stored.getJSONObject("activity");
        assertEquals(to, a.getString("to"));
        assertEquals("北京", a.getString("from"));
        // The stored labels are the selected grid labels in grid order, followed by the custom
        // label, joined by semicolons.
        assertEquals("徒步;摄影;美食;看海", a.getString("labels"));
        assertEquals(period, a.getLongValue("period"));
        // The switch toggled earlier sets requiredVerify. The chat group id shows a group was
        // created for the post.
        assertTrue(a.getBooleanValue("requiredVerify"));
        assertTrue(!a.getBooleanValue("allowActivityRed"));
        assertTrue(!a.getString("easemobGroupId").isEmpty());
        JSONArray urls = stored.getJSONArray("photos");
        assertEquals(2, urls.size());
        // The stored photo URL must serve content, so the upload went through.
        assertTrue(TestSupport.http("GET", urls.getJSONObject(1).getString("photoUrl"), null).length() > 0);
    }

    /** Pub2Activity as PubActivity opens it, with its labels loaded. */
    private static Pub2Activity pub2(String uid) {
        // The same fields PubActivity collects, wrapped in a SerializableMap as the request extra.
        java.util.Map<String, Object> m = new java.util.HashMap<>();
        m.put("from", "北京");
        m.put("to", uniq());
        m.put("period", 2);
        m.put("startDate", "2030-05-01");
        m.put("description", "一起去");
        m.put("createBy", Long.parseLong(uid));
        com.velnevik.tourism.bean.SerializableMap request = new com.velnevik.tourism.bean.SerializableMap();
        request.setMap(m);
        Pub2Activity p2 = Robolectric.buildActivity(Pub2Activity.class, new Intent().putExtra("request", request)).setup().get();
        GridView labels = p2.findViewById(R.id.gv_label);
        // Ten label cells are expected once loaded. The extra idle lets the grid lay out its
        // children before they are tapped.
        TestSupport.waitFor("labels", () -> labels.getAdapter().getCount() == 10);
        TestSupport.idleFor(100);
        return p2;
    }

    private static void tapLabels(Pub2Activity p2, int... positions) {
        GridView labels = p2.findViewById(R.id.gv_label);
        for (int i : positions) {
            // Position, view and id are passed together. The idle after each tap lets its toast or
            // redraw happen before the next.
            labels.performItemClick(labels.getChildAt(i), i, i);
            TestSupport.idleFor(10);
        }
    }

    private static void addLabel(Pub2Activity p2, String label) {
        ((EditText) p2.findViewById(R.id.et_cust)).setText(label);
        p2.findViewById(R.id.btn_add_label).performClick();
        TestSupport.idleFor(10);
    }

    private static void pick(Pub2Activity p2, String... paths) {
        // Request code 2 is the one used here for picker results. The paths go in as the
        // select_result list.
        p2.onActivityResult(2, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(java.util.Arrays.asList(paths))));
        TestSupport.idleFor(100);
    }

    @Test
    public void labelsUnselectedOrClearedStayOutAndAPhotoPickedTwiceGoesUpTwice() throws Exception {
        String uid = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        Pub2Activity p2 = pub2(uid);
        // Position 6 is a custom slot. While it is empty, a tap selects nothing.
        tapLabels(p2, 6, 0, 0); // an empty custom slot does nothing; 徒步 on, then off again
        addLabel(p2, "看海");
        addLabel(p2, "爬山");
        // Tapping a filled custom slot removes its label, and the next added label fills the freed
        // slot.
        tapLabels(p2, 6); // clears 看海
        addLabel(p2, "赏花"); // into the slot 看海 left
        tapLabels(p2, 1, 2);
        // Reset so that the assertion below sees only the toast from the next tap.
        org.robolectric.shadows.ShadowToast.reset();
        tapLabels(p2, 3);
        assertEquals("选中的标签不能超过四个", ShadowToast.getTextOfLatestToast());
        String photo = png(File.createTempFile("pick", ".png"));
        pick(p2, photo);
        // The same path is picked twice. Both copies are expected among the stored photos.
        pick(p2, photo);
        p2.findViewById(R.id.btn_release).performClick();
        TestSupport.waitFor("released", p2::isFinishing);
        JSONObject stored = JSONArray.parseArray(TestSupport.http("GET", API + "activity/creator/" + uid, null)).getJSONObject(0);
        // Expected: grid labels 1 and 2 in grid order, then the custom slots in slot order. The
        // cleared label and the rejected fourth tap are left out.
        assertEquals("自驾;摄影;赏花;爬山", stored.getJSONObject("activity").getString("labels"));
        assertEquals(2, stored.getJSONArray("photos").size());
    }

    @Test
    public void chooseProvinceThenCityReturnsCityName() {
        ProvinceActivity province = Robolectric.buildActivity(ProvinceActivity.class,
                new Intent().putExtra("id", 7)).setup().get();
        ListView lv = province.findViewById(R.id.lv_city);
        int guangdong = -1;
        // Finds the province by its display name, since list positions depend on sorting. If the
        // name is missing the index stays -1.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if ("广东".equals(((SortModel) lv.getAdapter().getItem(i)).getName())) {
                guangdong = i;
            }
        }
        // Both that province and the list's last item must open the city screen, with the province
        // name passed as provincename.
        for (int i : new int[]{guangdong, lv.getAdapter().getCount() - 1}) {
            shadowOf(lv).performItemClick(i);
            Intent city = shadowOf(province).getNextStartedActivity();
            assertEquals(CityActivity.class.getName(), city.getComponent().getClassName());
            assertEquals(((SortModel) lv.getAdapter().getItem(i)).getName(), city.getStringExtra("provincename"));
        }
        shadowOf(lv).performItemClick(guangdong);
        Intent cityIntent = shadowOf(province).getNextStartedActivity();
        CityActivity city = Robolectric.buildActivity(CityActivity.class, cityIntent).setup().get();
        ListView cities = city.findViewById(R.id.lv_city);
        // The chosen province lists three cities, and position 1 is the one expected back.
        assertEquals(3, cities.getAdapter().getCount());
        shadowOf(cities).performItemClick(1);
        assertTrue(city.isFinishing());
        // Feeding the city result back makes the province screen finish at once, passing the city
        // name on to its own caller.
        shadowOf(province).receiveResult(cityIntent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertTrue(province.isFinishing());
        assertEquals(7, shadowOf(province).getResultCode());
        assertEquals("深圳", shadowOf(province).getResultIntent().getStringExtra("cityname"));
    }
}

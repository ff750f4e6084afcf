/*
 * Drives the group-tour screens end to end under Robolectric against a backend reached through
 * TestSupport.http: browsing and searching tours, the details page, favourites and sharing,
 * booking with travellers and insurance, paying through PaymentActivity, and the order list with
 * refunds and chat. Each test logs in a fresh user and builds activities directly. It moves
 * between screens by draining the recorded started intents and handing child results back with
 * receiveResult. Server state carries over between tests, so counts such as tour members are read
 * back from the server instead of being fixed. The static PaymentActivity.testResult decides each
 * payment's outcome.
 */
package com.velnevik.tourism;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.pingplusplus.android.PaymentActivity;
import com.velnevik.tourism.activity.chat.ChatActivity;
import com.velnevik.tourism.activity.expert.BookingActivity;
import com.velnevik.tourism.activity.expert.CalendarActivity;
import com.velnevik.tourism.activity.expert.DatePickerActivity;
import com.velnevik.tourism.activity.expert.FillPersonInfoActivity;
import com.velnevik.tourism.activity.expert.GroupDetailsActivity;
import com.velnevik.tourism.activity.expert.GroupSearchActivity;
import com.velnevik.tourism.activity.expert.MemberActivity;
import com.velnevik.tourism.activity.expert.OrderDetailsActivity;
import com.velnevik.tourism.activity.expert.PayBookingActivity;
import com.velnevik.tourism.activity.friends.FriendsProfileActivty;
import com.velnevik.tourism.activity.maintabs.MainActivity;
import com.velnevik.tourism.activity.mineprofile.MyOrderActivity;
import com.velnevik.tourism.base.BaseWebActivity;
import com.velnevik.tourism.bean.GroupItemBean;
import com.velnevik.tourism.bean.GroupOrder;
import com.velnevik.tourism.bean.OrderResponse;
import com.velnevik.tourism.fragment.FragmentZuTuan;
import com.velnevik.tourism.viewcomponent.RangeSeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static com.velnevik.tourism.TestSupport.toast;
import static com.velnevik.tourism.TestSupport.find;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group tours, booking, payment and orders. */
@RunWith(RobolectricTestRunner.class)
public class GroupTourJobsTest {

    /**
     * Base URL used only by payScreen to post orders; every read of tours and orders goes to the
     * server.example host instead.
     */
    private static final String TOUR = "https://tour-api.example:9000/";
    /**
     * PaymentActivity.testResult is static, so a test that sets it to "success" would make later
     * payments succeed too; clearing it here keeps the cancel path in
     * payForOrderCancelledThenPaidJoinsTourChat reachable whatever the run order.
     */
    @After
    public void tearDown() {
        PaymentActivity.testResult = null;
    }

    /**
     * Walks from the main tabs into the tour list, checks the first page, then a load-more and a
     * refresh, and finally that a row click opens the details screen with that row's bean.
     */
    @Test
    public void browseToursRefreshesLoadsMoreAndOpensOne() {
        TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.rg_tabs)).getChildAt(1).performClick(); // 约伴 tab
        // Tab and pager switches attach fragments asynchronously, so the looper is run before the
        // next lookup.
        TestSupport.idleFor(100);
        ((ViewPager) main.findViewById(R.id.fragment_partner_vp)).setCurrentItem(1); // 达人带队
        TestSupport.idleFor(100);
        // The tour list lives in a child fragment of one of the main tabs, so both fragment levels
        // are scanned; if none is found, list stays null and the next line fails with a
        // NullPointerException.
        FragmentZuTuan list = null;
        for (android.support.v4.app.Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Object f : tab.getChildFragmentManager().getFragments()) {
                if (f instanceof FragmentZuTuan) list = (FragmentZuTuan) f;
            }
        }
        ListView lv = list.getView().findViewById(R.id.lv_group);
        // Three rows are expected, counted without footer views, so a load-more footer does not
        // change the count.
        TestSupport.waitFor("tour list", () -> rows(lv) == 3);
        assertEquals("云南大理丽江6日游", row(lv, 0, R.id.tv_photo_title));
        assertEquals("￥6499.0", row(lv, 1, R.id.tv_price));
        // onLoad and onRefresh are called back to back; the wait below then requires exactly three
        // rows, so a refresh that appended instead of replacing would fail it.
        list.onLoad(); // the server has no second page: nothing is added twice
        list.onRefresh();
        TestSupport.idleFor(500);
        TestSupport.waitFor("refresh", () -> rows(lv) == 3);
        // Position 2 is the third row, the Japan tour, so the bean carried in the intent must hold
        // that title.
        lv.performItemClick(null, 2, 2);
        Intent next = started();
        assertEquals(GroupDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("日本东京京都7日游",
                ((GroupItemBean) next.getSerializableExtra("groupItemBean")).getGroupTour().getTitle());
    }

    /**
     * Narrows the search step by step: destination text alone with a price ceiling, then a start
     * date from the calendar screen, then a destination with no match.
     */
    @Test
    public void searchToursByDestinationDateAndPrice() {
        TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        GroupSearchActivity host = Robolectric.buildActivity(GroupSearchActivity.class).setup().get();
        // The form's widgets are looked up from the root view so they can be reached through one
        // View whatever fragment holds them.
        View form = host.findViewById(R.id.et_to).getRootView();
        ((EditText) form.findViewById(R.id.et_to)).setText("游");
        RangeSeekBar<?> bar = form.findViewById(R.id.sb_range);
        // r is 10dp in pixels, the inset at each end of the bar, and x sits 70% along the track
        // between the insets; for example with density 1 and width 300, r is 10 and x is 10 + 0.7
        // × 280 = 206.
        float r = 10 * bar.getResources().getDisplayMetrics().density, x = r + 0.7f * (bar.getWidth() - 2 * r);
        // Pressing at the right edge and releasing at x drags the upper thumb; the next assertion
        // expects the label to show the range ￥0 to ￥7000 after the release.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth());
        touch(bar, MotionEvent.ACTION_UP, x);
        assertEquals("￥0——￥7000", ((TextView) form.findViewById(R.id.tv_range)).getText().toString());
        assertEquals(2, rows(search(host, form))); // 3599 and 6499 are under 7000, 8599 is not

        form.findViewById(R.id.layout_date).performClick();
        // The date row starts CalendarActivity with an int extra "c" equal to 1, which is checked
        // before the calendar is built from that same intent.
        Intent pick = started();
        assertEquals(1, pick.getIntExtra("c", 0));
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, pick).setup().get();
        Calendar may = Calendar.getInstance();
        may.set(2027, Calendar.MAY, 1);
        calendar.clickDate(true, may);
        // The calendar's result code and intent are handed to the search screen as if the platform
        // returned them, which fills the date label.
        shadowOf(host).receiveResult(pick, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        assertEquals("2027-05-01", ((TextView) form.findViewById(R.id.tv_date)).getText().toString());
        ListView found = search(host, form);
        assertEquals(1, rows(found)); // only the Tibet tour still starts after May 1st
        assertEquals("西藏拉萨林芝8日游", row(found, 0, R.id.tv_photo_title));

        ((EditText) form.findViewById(R.id.et_to)).setText("火星");
        // "火星" matches no tour, so the list shows its empty view.
        ListView none = search(host, form);
        assertEquals(View.VISIBLE, none.getEmptyView().getVisibility());
        // a rotation keeps the one restored search form and adds no second one
        assertEquals(1, Robolectric.buildActivity(GroupSearchActivity.class).setup().recreate().get()
                .getSupportFragmentManager().getBackStackEntryCount());
    }

    /**
     * Presses search and returns the result list from the newest fragment, since each search adds
     * a results fragment on top of the form.
     */
    private static ListView search(GroupSearchActivity host, View form) {
        form.findViewById(R.id.btn_search).performClick();
        TestSupport.idleFor(100);
        List<?> frags = host.getSupportFragmentManager().getFragments();
        ListView lv = ((FragmentZuTuan) frags.get(frags.size() - 1)).getView().findViewById(R.id.lv_group);
        // The empty view being set on the list is taken as the sign that the server's answer has
        // been shown, whether or not it had rows.
        TestSupport.waitFor("search answer", () -> lv.getEmptyView() != null);
        return lv;
    }

    /**
     * A paid order first makes the new user a member, so the member grid's last cell can be
     * checked against that user.
     */
    @Test
    public void viewTourDetailsTabsAuthorPromotionAndMembers() {
        String me = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        paidOrder(1, me);
        GroupDetailsActivity details = details(1);
        TabLayout tabs = details.findViewById(R.id.tabs);
        String titles = "";
        // Tab labels are joined with no separator, so the expected string is the four tab titles
        // run together.
        for (int i = 0; i < tabs.getTabCount(); i++) titles += tabs.getTabAt(i).getText();
        assertEquals("概要行程费用须知", titles);
        TestSupport.waitFor("summary", () -> details.findViewById(R.id.tv_author) != null);
        assertEquals("领队阿杰", text(details, R.id.tv_author));
        // The member count comes from the server because earlier tests also bought tour 1; the
        // header shows it over a capacity of 6.
        int n = tour(1).getJSONArray("member").size(); // earlier tests' buyers are members too
        assertEquals("团员(" + n + "/6)", text(details, R.id.tv_available_request));
        ExpandableListView journey = details.findViewById(R.id.layout_scroll);
        TestSupport.waitFor("journey", () -> journey.getExpandableListAdapter() != null);
        // Six journey groups are expected for the six-day tour, and group 0 is rendered with a
        // null convertView to read its day label.
        assertEquals(6, journey.getExpandableListAdapter().getGroupCount());
        View day = journey.getExpandableListAdapter().getGroupView(0, false, null, journey);
        assertEquals("第1天", ((TextView) day.findViewById(R.id.item_journey_day_tv)).getText().toString());

        details.findViewById(R.id.iv_header).performClick();
        assertEquals(FriendsProfileActivty.class.getName(), started().getComponent().getClassName());
        details.findViewById(R.id.tv_author_description).performClick();
        Intent web = started();
        assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.tourism.example/promotion/1.html", web.getStringExtra("url"));
        details.findViewById(R.id.layout_member).performClick();
        Intent members = started();
        MemberActivity grid = Robolectric.buildActivity(MemberActivity.class, members).setup().get();
        assertEquals(n + "人", text(grid, R.id.tv_count));
        ((AdapterView<?>) grid.findViewById(R.id.gv_join_member)).performItemClick(null, n - 1, n - 1);
        assertEquals(me, started().getStringExtra("KEY_USER_ID"));

        ViewPager pager = details.findViewById(R.id.vp_group);
        pager.setCurrentItem(2);
        // The cost and notice pages are built only once the pager reaches them, so the waits
        // require both the layout and its exact child count: two cost rows, one notice row.
        TestSupport.waitFor("cost", () -> details.findViewById(R.id.layout_cost) != null
                && ((LinearLayout) details.findViewById(R.id.layout_cost)).getChildCount() == 2);
        pager.setCurrentItem(3);
        TestSupport.waitFor("notice", () -> details.findViewById(R.id.layout_notice) != null
                && ((LinearLayout) details.findViewById(R.id.layout_notice)).getChildCount() == 1);
        assertEquals("请携带有效身份证件", text(details, R.id.tv_notice_description));
    }

    /**
     * Liking and unliking are checked both on the button's drawable and in the server's favourite
     * list for tour 2.
     */
    @Test
    public void favouriteAndUnfavouriteTour() {
        String me = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        GroupDetailsActivity details = details(2);
        ImageButton heart = details.findViewById(R.id.btn_favorite);
        // getCreatedFromResId reports which drawable resource the button image was inflated from,
        // letting the test tell the normal heart from the pressed one.
        assertEquals(R.drawable.favorite_button_normal, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        TestSupport.waitFor("liked", () -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.favorite_button_press);
        // The user id appears unquoted after "userId": because the server stores it as a number.
        assertTrue(tour(2).getJSONArray("favorite").toJSONString().contains("\"userId\":" + me));
        heart.performClick();
        TestSupport.waitFor("unliked", () -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.favorite_button_normal);
        // The list must be empty after the unlike, which holds only while no other test leaves a
        // favourite on tour 2.
        assertEquals(0, tour(2).getJSONArray("favorite").size());
    }

    @Test
    public void shareOnlyToursWithALinkAndReportTheOutcome() {
        TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        // Tour 2 hides the share header while tour 1 shows it; the share button is present in the
        // layout for both.
        assertEquals(View.INVISIBLE, details(2).findViewById(R.id.header_share_layout).getVisibility());
        GroupDetailsActivity details = details(1);
        View share = details.findViewById(R.id.header_share_layout);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        assertEquals("分享失败啦", toast()); // no WeChat on the device
        // Installing a PackageInfo named com.tencent.mm through the shadow package manager is what
        // turns the second click into a success toast.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(details.getPackageManager()).installPackage(wechat);
        share.performClick();
        assertEquals("分享成功啦", toast());
    }

    /**
     * Books tour 1 for two travellers, checking each validation toast on the way, then follows the
     * order into the pay screen and reads it back from the server.
     */
    @Test
    public void bookTourWithTravellersInsuranceAndAgreement() {
        String me = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BookingActivity.class)
                .putExtra("groupItemBean", item(1));
        BookingActivity booking = Robolectric.buildActivity(BookingActivity.class, start).setup().get();
        // The count starts at 1, so a subtract is refused; 19 adds then reach 20 and the 20th add
        // is refused, and 18 subtracts bring the count from 20 down to 2.
        booking.findViewById(R.id.btn_subtract).performClick();
        assertEquals("至少预订1人", toast());
        for (int i = 0; i < 20; i++) booking.findViewById(R.id.btn_plus).performClick();
        assertEquals("最多预订20人", toast()); // the tour has 20 seats left
        for (int i = 0; i < 18; i++) booking.findViewById(R.id.btn_subtract).performClick();
        assertEquals("2", text(booking, R.id.tv_count));
        booking.findViewById(R.id.btn_commit_booking).performClick();
        assertEquals("联系人不能为空", toast());

        booking.findViewById(R.id.btn_add).performClick();
        // The traveller form is started for a result and told how many travellers to collect, here
        // the booking count of 2.
        ShadowActivity.IntentForResult add = startedForResult(booking);
        assertEquals(2, add.intent.getIntExtra("bookingCount", 0));
        FillPersonInfoActivity fill = Robolectric.buildActivity(FillPersonInfoActivity.class, add.intent).setup().get();
        traveller(fill, "张三", "ZHANG", "SAN", R.id.rb_male, 1990);
        fill.findViewById(R.id.btn_save).performClick();
        assertEquals("证件号码不能为空", toast());
        ((EditText) fill.findViewById(R.id.et_certificate_number)).setText("110101199001020011");
        fill.findViewById(R.id.btn_save).performClick();
        // After the first traveller is saved a dialog asks for the remaining one; its right button
        // keeps the form open for the second entry.
        dialogButton("rightBtn"); // 还需添加1位 → 保存
        traveller(fill, "李四", "LI", "SI", R.id.rb_female, 1992);
        ((EditText) fill.findViewById(R.id.et_certificate_number)).setText("E12345678");
        fill.findViewById(R.id.btn_save).performClick();
        // Saving the last of the two travellers finishes the form, and its result is handed back
        // so the booking screen lists two travellers.
        assertTrue(fill.isFinishing());
        shadowOf(booking).receiveResult(add.intent, shadowOf(fill).getResultCode(), shadowOf(fill).getResultIntent());
        assertEquals(2, ((LinearLayout) booking.findViewById(R.id.layout_person_info)).getChildCount());

        // The insurance plans arrive from the network into a private field, so the test waits on
        // that field before opening the picker.
        TestSupport.waitFor("insurances", () -> ReflectionHelpers.getField(booking, "insurances") != null);
        booking.findViewById(R.id.layout_choice_insurance).performClick();
        ListView plans = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertEquals(2, plans.getCount());
        // Position 1 picks the second of the two plans, which sets the price.
        plans.performItemClick(null, 1, 1);
        assertEquals("7238.0", text(booking, R.id.tv_price)); // 2 × (3599 + 20)
        ((EditText) booking.findViewById(R.id.et_name)).setText("张三");
        ((EditText) booking.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) booking.findViewById(R.id.et_mail)).setText("zs@mail.example");
        ((EditText) booking.findViewById(R.id.et_urgency_name)).setText("王五");
        ((EditText) booking.findViewById(R.id.et_urgency_phone)).setText("13900000000");
        booking.findViewById(R.id.btn_commit_booking).performClick();
        assertEquals("请接受本产品预订协议", toast());
        booking.findViewById(R.id.cb_accept).performClick();
        // Checking the agreement may record a started screen; draining it here makes the wait
        // below react only to the screen opened by the commit.
        started();
        booking.findViewById(R.id.btn_commit_booking).performClick();
        TestSupport.waitFor("order", () -> shadowOf(booking).peekNextStartedActivity() != null);
        Intent pay = started();
        assertEquals(PayBookingActivity.class.getName(), pay.getComponent().getClassName());
        // The end date is derived from the start and the duration: day 1 is 2027-03-01, so day 6
        // is 2027-03-06.
        assertEquals("2027-03-06", pay.getStringExtra("endDate")); // a 6-day tour from 2027-03-01
        long orderId = ((OrderResponse) pay.getSerializableExtra("orderResponse")).getOrderId();
        JSONObject stored = JSON.parseObject(TestSupport.http("GET", "https://server.example:9000/order/" + orderId + "/detail", null));
        assertEquals(me, stored.getString("userId"));
        assertEquals(7238, stored.getIntValue("totalAmount"));
        assertEquals("王五", stored.getString("emergencyName"));
        assertEquals("李四", stored.getJSONArray("members").getJSONObject(1).getString("name"));
        // The server stores the birthday as year-month-day without zero padding, while the form
        // displays it with dots.
        assertEquals("1992-1-2", stored.getJSONArray("members").getJSONObject(1).getString("birthday"));
    }

    /**
     * Two travellers are returned to a booking for two; lowering the count to 1 must drop the
     * second one and leave none still to add.
     */
    @Test
    public void lowerCountBelowAddedTravellersDropsTheLastAdded() {
        TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        BookingActivity booking = Robolectric.buildActivity(BookingActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BookingActivity.class).putExtra("groupItemBean", item(1))).setup().get();
        booking.findViewById(R.id.btn_plus).performClick();
        booking.findViewById(R.id.btn_add).performClick();
        java.util.ArrayList<GroupOrder.Member> two = new java.util.ArrayList<>();
        for (String name : new String[]{"张三", "李四"}) {
            two.add(new GroupOrder.Member());
            two.get(two.size() - 1).setName(name);
        }
        // The result is built by hand with a "memberList" parcelable list, instead of going
        // through the traveller form.
        shadowOf(booking).receiveResult(startedForResult(booking).intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("memberList", two));
        booking.findViewById(R.id.btn_subtract).performClick();
        assertEquals("1", text(booking, R.id.tv_count));
        assertEquals(1, ((LinearLayout) booking.findViewById(R.id.layout_person_info)).getChildCount());
        assertEquals("请点击添加0位出行人信息", text(booking, R.id.tv_click_add));
    }

    /**
     * Fills one traveller on the open form: names, sex radio, a birthday from the date picker
     * screen, and the first certificate type in the dialog; the certificate number is left to the
     * caller.
     */
    private static void traveller(FillPersonInfoActivity fill, String name, String last, String first, int sex, int year) {
        ((EditText) fill.findViewById(R.id.et_name)).setText(name);
        ((EditText) fill.findViewById(R.id.et_lastname)).setText(last);
        ((EditText) fill.findViewById(R.id.et_firstname)).setText(first);
        fill.findViewById(sex).performClick();
        fill.findViewById(R.id.layout_birthday).performClick();
        ShadowActivity.IntentForResult pick = startedForResult(fill);
        DatePickerActivity picker = Robolectric.buildActivity(DatePickerActivity.class, pick.intent).setup().get();
        ((android.widget.DatePicker) picker.findViewById(R.id.dp_birthday)).init(year, 0, 2, null);
        picker.findViewById(R.id.negativeButton).performClick(); // 确定
        shadowOf(fill).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(year + ".1.2", text(fill, R.id.tv_birthday));
        fill.findViewById(R.id.layout_certificate_type).performClick();
        // The certificate-type choices appear as a list inside the latest dialog, and position 0
        // picks the first one.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
    }

    /**
     * First payment is declined and leaves the order unpaid; the second succeeds, is confirmed on
     * the backend, adds the user to the tour's chat group and leads into the group chat.
     */
    @Test
    public void payForOrderCancelledThenPaidJoinsTourChat() {
        // The group id is read before logging in because it belongs to the tour, not to the user.
        String group = tour(2).getJSONObject("groupTour").getString("easemobGroupId");
        String me = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        PayBookingActivity pay = payScreen(2, me);
        pay.findViewById(R.id.btn_paying).performClick();
        assertEquals("请选择支付方式", toast());
        pay.findViewById(R.id.cb_weixin).performClick();
        // testResult is still null here, and the declined payment must leave the order in status
        // "paying".
        pay(pay); // the payment stand-in answers that the user did not pay
        assertEquals("已取消支付", toast());
        long orderId = ReflectionHelpers.<OrderResponse>getField(pay, "orderResponse").getOrderId();
        assertEquals("paying", order(orderId).getString("orderStatus"));

        PaymentActivity.testResult = "success";
        pay(pay);
        // The payment result on the device is not enough: the backend must also confirm the order,
        // which is what moves it to "paid".
        assertTrue(BackendServer.confirmPayment("" + orderId));
        assertTrue(dialogText().contains("支付完成"));
        // Joining the chat group happens asynchronously after payment, so the test polls the
        // Easemob group's member list for the current chat user.
        TestSupport.waitFor("joined chat group", () -> EMGroupManager.getInstance().getGroup(group).getMembers()
                .contains(EMChatManager.getInstance().getCurrentUser()));
        dialogButton("rightBtn"); // 去聊天
        Intent chat = started();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // Chat type 2 with the group id as user id opens a group conversation instead of a
        // one-to-one chat.
        assertEquals(2, chat.getIntExtra("chatType", 0));
        assertEquals(group, chat.getStringExtra("userId"));
        assertTrue(pay.isFinishing());
        assertEquals("paid", order(orderId).getString("orderStatus"));
        assertTrue(tour(2).getJSONArray("member").toJSONString().contains("\"userId\":" + me));
    }

    /**
     * Two paid orders and one unpaid booking are made; the list shows only the paid two, newest
     * first, so the Japan tour from the later order comes before the Yunnan tour.
     */
    @Test
    public void myOrdersListOnlyPaidOnes() {
        String me = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        paidOrder(1, me);
        paidOrder(3, me);
        payScreen(2, me); // booked, never paid
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView lv = orders.findViewById(R.id.lv_order);
        TestSupport.waitFor("orders", () -> lv.getAdapter().getCount() > 0);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("日本东京京都7日游", row(lv, 0, R.id.tv_title));
        assertEquals("云南大理丽江6日游", row(lv, 1, R.id.tv_title));
        assertEquals("2027-03-31", row(lv, 0, R.id.tv_end_date)); // 7 days from 2027-03-25
    }

    @Test
    public void viewAnOrder() {
        String me = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        paidOrder(3, me);
        // openOrder opens the first listed order, the newest, which here is the tour 3 order just
        // paid.
        OrderDetailsActivity detail = openOrder();
        assertEquals("日本东京京都7日游", text(detail, R.id.tv_title));
        assertEquals("2027.03.25", text(detail, R.id.tv_start_date));
        assertEquals("2027.03.31", text(detail, R.id.tv_end_date));
        // Order details fill from a network call, so the contact name is awaited before the
        // traveller and insurance rows are counted.
        TestSupport.waitFor("order detail", () -> text(detail, R.id.tv_contact_name).equals("姓名：张三"));
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.layout_visitors_info)).getChildCount());
        // The insurance shown is the tour's first insurance plan, the one payScreen puts into
        // every order.
        assertEquals("境外旅游意外险", text(detail, R.id.tv_insurance));
    }

    @Test
    public void requestRefundOfPaidOrderOnlyOnce() {
        String me = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        long orderId = paidOrder(1, me);
        OrderDetailsActivity detail = openOrder();
        // The refund dialog's left button cancels, and the order must stay paid.
        detail.findViewById(R.id.layout_refund).performClick();
        dialogButton("leftBtn"); // 取消
        assertEquals("paid", order(orderId).getString("orderStatus"));
        detail.findViewById(R.id.layout_refund).performClick();
        dialogButton("rightBtn"); // 确定
        // Confirming makes the details screen finish once the server has recorded the refund.
        TestSupport.waitFor("refund", detail::isFinishing);
        assertEquals("已申请退款", toast());
        assertEquals("refund", order(orderId).getString("orderStatus"));

        // The refunded order is still the newest listed one, and both refund and group chat are
        // now refused with a toast.
        OrderDetailsActivity again = openOrder(); // still listed, now as a refund
        again.findViewById(R.id.layout_refund).performClick();
        assertEquals("非已支付订单，不需要退款", toast());
        again.findViewById(R.id.layout_chat).performClick();
        assertEquals("非已支付订单，不能群聊", toast());
    }

    /**
     * Opens the after-sales chat from a paid order, sends a message, then logs in as the service
     * account and finds that message at the end of the conversation with the buyer.
     */
    @Test
    public void contactCustomerService() {
        String me = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        paidOrder(1, me);
        OrderDetailsActivity detail = openOrder();
        // Draining before the click means the wait below can detect only the chat screen opened by
        // the service row.
        started();
        detail.findViewById(R.id.layout_service).performClick();
        TestSupport.waitFor("service config", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chat = started();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The service contact comes from a fetched config, and the intent carries no chat type, so
        // the chat opens as one-to-one.
        assertEquals("service-postsales", chat.getStringExtra("userId"));
        assertFalse(chat.hasExtra("chatType"));
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        ((EditText) screen.findViewById(R.id.et_msg)).setText("订单能改日期吗");
        screen.findViewById(R.id.btn_send_msg).performClick();
        String mine = EMChatManager.getInstance().getCurrentUser();
        // the service staff reads it
        TestSupport.chatLogin("service-postsales", "service1");
        List<EMMessage> got = EMChatManager.getInstance().getConversation(mine).getAllMessages();
        assertEquals("订单能改日期吗", ((TextMessageBody) got.get(got.size() - 1).getBody()).getMessage());
    }

    /**
     * Paying for tour 3 adds the user to the Easemob group right away, and the order's chat row
     * opens that group titled with the tour name.
     */
    @Test
    public void openPaidToursGroupChat() {
        String group = tour(3).getJSONObject("groupTour").getString("easemobGroupId");
        String me = TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        paidOrder(3, me);
        assertTrue(EMGroupManager.getInstance().getGroup(group).getMembers().contains(EMChatManager.getInstance().getCurrentUser()));
        OrderDetailsActivity detail = openOrder();
        TestSupport.waitFor("order detail", () -> text(detail, R.id.tv_contact_name).equals("姓名：张三"));
        detail.findViewById(R.id.layout_chat).performClick();
        Intent start = started();
        assertEquals(group, start.getStringExtra("userId"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, start).setup().get();
        assertEquals("日本东京京都7日游", text(chat, R.id.header_title_tv));
        ListView messages = chat.findViewById(R.id.lv_messages);
        // The newest message in the group must end with the greeting text, so the group already
        // holds it when the chat opens.
        assertTrue(messages.getAdapter().getItem(messages.getCount() - 1).toString().endsWith("大家好，初次入群，多多指教"));
    }

    // ---- helpers ----

    /** The order BookingActivity posts for two travellers, then its pay screen with the extras BookingActivity gives. */
    private static PayBookingActivity payScreen(long tourId, String userId) {
        // JSONObject(true) keeps keys in insertion order, so the posted body lists fields in the
        // order they are put.
        JSONObject g = tour(tourId).getJSONObject("groupTour"), o = new JSONObject(true);
        o.put("userId", Long.parseLong(userId));
        o.put("groupTourId", tourId);
        o.put("subject", g.getString("title"));
        // A tour's startDate may list several dates separated by ";"; the order uses the first.
        o.put("startDate", g.getString("startDate").split(";")[0]);
        o.put("periodOfDay", g.getIntValue("duration"));
        o.put("insurance", tour(tourId).getJSONArray("insurance").getJSONObject(0).getString("insuranceName"));
        // The total is twice the tour price for the two travellers, with no insurance charge: for
        // tour 1 at 3599 that is 7198.0.
        o.put("totalAmount", 2 * g.getDoubleValue("actualPrice"));
        o.put("contactName", "张三");
        o.put("contactTel", "13800000000");
        o.put("contactEmail", "zs@mail.example");
        o.put("easemobGroupId", g.getString("easemobGroupId"));
        JSONArray members = new JSONArray();
        for (String n : new String[]{"张三", "李四"}) {
            // Both travellers share the same pinyin, gender, birthday and certificate fields; only
            // the name differs.
            members.add(JSON.parseObject("{\"name\":\"" + n + "\",\"lastnamePinyin\":\"X\",\"firstnamePinyin\":\"Y\","
                    + "\"gender\":\"男\",\"birthday\":\"1990-1-2\",\"certificateType\":\"身份证\",\"certificateNo\":\"1\"}"));
        }
        o.put("members", members);
        // The order is posted straight to the server, and the response carries the order id the
        // pay screen needs.
        OrderResponse response = JSON.parseObject(TestSupport.http("POST", TOUR + "order", o.toJSONString()), OrderResponse.class);
        // The same JSON body is parsed into a GroupOrder for the extras; the end date is passed as
        // an empty string.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PayBookingActivity.class)
                .putExtra("order", JSON.parseObject(o.toJSONString(), GroupOrder.class))
                .putExtra("orderResponse", response)
                .putExtra("endDate", "");
        return Robolectric.buildActivity(PayBookingActivity.class, start).setup().get();
    }

    /** 立即支付 with WeChat, through the payment stand-in, back to the pay screen. */
    private static void pay(PayBookingActivity pay) {
        // Draining first means the loop below returns only the charge screen started by this pay
        // click.
        startedForResult(pay);
        pay.findViewById(R.id.btn_paying).performClick();
        // The charge is fetched from the server before the payment screen starts, so the test
        // polls for the started-for-result intent.
        TestSupport.waitFor("charge", () -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = startedForResult(pay);
        // The charge JSON passed to PaymentActivity must use channel "wx", the method chosen on
        // the pay screen.
        assertTrue(started.intent.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE").contains("\"channel\":\"wx\""));
        // Only create() is run; the result PaymentActivity sets there, driven by testResult, is
        // handed back to the pay screen.
        PaymentActivity ping = Robolectric.buildActivity(PaymentActivity.class, started.intent).create().get();
        shadowOf(pay).receiveResult(started.intent, shadowOf(ping).getResultCode(), shadowOf(ping).getResultIntent());
    }

    /** A booked order paid through the pay screen (the payment stand-in told to answer paid) and confirmed. */
    private static long paidOrder(long tourId, String userId) {
        // Chooses the same payment method as the pay test, forces a successful payment, then
        // resets testResult so later payments in the same test are declined again.
        PayBookingActivity screen = payScreen(tourId, userId);
        screen.findViewById(R.id.cb_weixin).performClick();
        PaymentActivity.testResult = "success";
        pay(screen);
        PaymentActivity.testResult = null;
        long orderId = ReflectionHelpers.<OrderResponse>getField(screen, "orderResponse").getOrderId();
        // The backend confirmation is what marks the order paid and adds the buyer as a member;
        // the short idle lets callbacks from it run.
        assertTrue(BackendServer.confirmPayment("" + orderId));
        TestSupport.idleFor(200);
        return orderId;
    }

    /** 我的订单 → the newest listed order. */
    private static OrderDetailsActivity openOrder() {
        // Opens the order list, waits for its first page, drains stale starts, then clicks row 0
        // and builds the details screen from the intent that click records.
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView lv = orders.findViewById(R.id.lv_order);
        TestSupport.waitFor("orders", () -> lv.getAdapter().getCount() > 0);
        started();
        lv.performItemClick(null, 0, 0);
        Intent next = started();
        return Robolectric.buildActivity(OrderDetailsActivity.class, next).setup().get();
    }

    /**
     * Opens the details screen for a tour with the bean the list would pass under "groupItemBean".
     */
    private static GroupDetailsActivity details(long tourId) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GroupDetailsActivity.class)
                .putExtra("groupItemBean", item(tourId));
        return Robolectric.buildActivity(GroupDetailsActivity.class, start).setup().get();
    }

    /**
     * Fetches the raw tour JSON, with its groupTour, member, favorite and insurance arrays, for
     * checks against the server.
     */
    private static JSONObject tour(long id) {
        return JSON.parseObject(TestSupport.http("GET", "https://server.example:9000/grouptour/" + id, null));
    }

    /**
     * Same endpoint as tour, parsed into the bean the screens take as an extra.
     */
    private static GroupItemBean item(long id) {
        return JSON.parseObject(TestSupport.http("GET", "https://server.example:9000/grouptour/" + id, null), GroupItemBean.class);
    }

    /**
     * Reads an order back from the server to check its stored fields and status.
     */
    private static JSONObject order(long id) {
        return JSON.parseObject(TestSupport.http("GET", "https://server.example:9000/order/" + id + "/detail", null));
    }

    /**
     * getCount includes header and footer views; subtracting the footers leaves the data rows plus
     * any headers.
     */
    private static int rows(ListView lv) {
        return lv.getCount() - lv.getFooterViewsCount();
    }

    /**
     * Builds the row view from the adapter with a null convertView, so it works even for rows not
     * on screen.
     */
    private static String row(ListView lv, int position, int id) {
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
    }

    /**
     * Casts the view to TextView; an id that is missing or not a TextView fails the test with an
     * exception.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The latest toast: a HUD status, or ToastUtil's own view. */

    /** The last activity started (started activities are recorded for the whole app), draining the record. */
    private static Intent started() {
        // Started activities are recorded on the application, so clicks from any screen land in
        // one queue; the loop empties it and keeps the last one, returning null when nothing was
        // started.
        Intent last = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) last = i;
        return last;
    }

    /**
     * Drains the app-wide queue too, so a later started() call does not pick up the same launch,
     * then returns the last launch recorded for a result by this activity, or null.
     */
    private static ShadowActivity.IntentForResult startedForResult(Activity a) {
        started();
        ShadowActivity.IntentForResult last = null;
        for (ShadowActivity.IntentForResult i; (i = shadowOf(a).getNextStartedActivityForResult()) != null; ) last = i;
        return last;
    }

    private static void touch(View v, int action, float x) {
        // Down time and event time are the same, and y is the view's vertical middle, so only x
        // matters to the bar.
        long now = SystemClock.uptimeMillis();
        // onTouchEvent is called directly, without dispatching through the view tree.
        v.onTouchEvent(MotionEvent.obtain(now, now, action, x, v.getHeight() / 2f, 0));
    }

    /**
     * The app's dialogs tag their buttons "leftBtn" and "rightBtn"; a missing tag gives a
     * NullPointerException, and the short idle lets the click's posted work run.
     */
    private static void dialogButton(String tag) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.getWindow().getDecorView().findViewWithTag(tag).performClick();
        TestSupport.idleFor(10);
    }

    /**
     * Concatenates the text of every TextView in the latest dialog, button labels included, so
     * callers check it with contains.
     */
    private static String dialogText() {
        StringBuilder s = new StringBuilder();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), s);
        return s.toString();
    }

    /**
     * Depth-first: a view's own text comes before that of its children, in child order.
     */
    private static void collect(View v, StringBuilder s) {
        if (v instanceof TextView) s.append(((TextView) v).getText());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), s);
        }
    }

}

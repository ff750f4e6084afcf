/*
 * Builds a group-tour booking from the GroupItemBean passed in the launching intent, using the
 * user id and token saved in the "loginMessage" preferences. It pre-fills a GroupOrder, then lets
 * the user change the traveller count, pick insurance and add traveller details. bookingCount,
 * memberList and the per-person insurance price are the shared state, and each change recomputes
 * the price label, the add-traveller hint and whether the add button is enabled. Insurance options
 * arrive asynchronously from getDetails, and travellers come back from FillPersonInfoActivity
 * through onActivityResult. commitOrder validates the form, posts the order as JSON and opens
 * PayBookingActivity when a non-zero order id comes back; an "exit.order.group" broadcast closes
 * the screen.
 */
package com.velnevik.tourism.activity.expert;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.velnevik.tourism.R;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.bean.GroupDetailsBean;
import com.velnevik.tourism.bean.GroupItemBean;
import com.velnevik.tourism.bean.GroupOrder;
import com.velnevik.tourism.bean.GroupTour;
import com.velnevik.tourism.bean.OrderResponse;
import com.velnevik.tourism.module.network.GroupTool;
import com.velnevik.tourism.utils.DialogUtils;
import com.velnevik.tourism.utils.MathUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 团队产品预定界面
 * 
 */
public class BookingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for FillPersonInfoActivity; onActivityResult only reads members returned under
     * this code.
     */
    private static final int REQUEST_PERSON_INFO = 1;

    /**
     * 选择日期
     */
    private RelativeLayout layout_choice_date;
    /**
     * Opens the insurance list dialog, whose selection fills tv_insurance; commitOrder refuses to
     * submit while that text is empty.
     */
    private RelativeLayout layout_choice_insurance;
    /**
     * 出行人信息布局
     */
    private LinearLayout layout_person_info;
    /**
     * 返回按钮
     */
    private AppCompatImageButton header_back_layout;
    /**
     * 标题
     */
    private AppCompatTextView header_title_tv;
    /**
     * 最上面标题
     */
    private TextView tv_title;
    /**
     * Shows bookingCount times (tour price plus per-person insurance), rewritten after every count
     * or insurance change.
     */
    private TextView tv_price;
    private TextView tv_date;
    private TextView tv_insurance;
    /**
     * Hint showing how many travellers are still missing, that is bookingCount minus the size of
     * memberList.
     */
    private TextView tv_click_add;
    private TextView tv_count;

    private ImageButton btn_subtract;
    private ImageButton btn_plus;
    /**
     * Enabled only while memberList holds fewer entries than bookingCount; the count handlers and
     * onActivityResult toggle it.
     */
    private ImageButton btn_add;

    /**
     * Agreement box that must be checked before commitOrder sends anything.
     */
    private CheckBox cb_accept;

    /**
     * 联系人姓名
     */
    private EditText et_name;
    /**
     * 联系人手机号
     */
    private EditText et_phone;
    /**
     * 联系人邮箱
     */
    private EditText et_mail;
    /**
     * 紧急联系人姓名
     */
    private EditText et_urgency_name;
    /**
     * 紧急联系人手机号
     */
    private EditText et_urgency_phone;
    /**
     * 其他要求
     */
    private EditText et_request;
    /**
     * 提交订单
     */
    private Button btn_commit_booking;

    /**
     * Tour being booked; it supplies the title, price, start dates, duration and seat limit.
     */
    private GroupTour bean;

    /**
     * Filled in two stages, with identity and dates in onCreate and contact, members, insurance
     * and total in commitOrder; the same object is then passed to PayBookingActivity.
     */
    private GroupOrder order;

    /**
     * Number of travellers being booked; the subtract and plus handlers keep it between 1 and
     * maxBooking.
     */
    private int bookingCount = 1;

    /**
     * The default is replaced in onCreate by the tour's available units.
     */
    private int maxBooking = 100;

    /**
     * Per-person price of the chosen insurance; it stays 0.0 until one is picked, so earlier
     * prices cover the tour alone.
     */
    private double insurance = 0.0;

    /**
     * Options loaded by getDetails; null until that request succeeds.
     */
    private List<GroupDetailsBean.Insurance> insurances;

    private GroupItemBean itemBean;

    /**
     * Travellers added so far, in the order they were added; rows in layout_person_info sit at the
     * same indices, so the last member and its row can be removed together.
     */
    private ArrayList<GroupOrder.Member> memberList = new ArrayList<>();

    private String mUserId;
    private String mUserToken;
    /**
     * Last day of the trip, computed once in onCreate and forwarded to PayBookingActivity.
     */
    private String endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_booking);

        // The stored id must parse as a long further down, or Long.parseLong throws; the token is
        // sent with both network requests.
        SharedPreferences sp = getSharedPreferences("loginMessage", MODE_PRIVATE);
        mUserId = sp.getString("UserId", "");
        mUserToken = sp.getString("UserToken", "");

        // The intent must carry a GroupItemBean under "groupItemBean", because it is dereferenced
        // straight away.
        itemBean = (GroupItemBean) getIntent().getSerializableExtra("groupItemBean");
        bean = itemBean.getGroupTour();

        maxBooking = bean.getAvailableUnit();

        order = new GroupOrder();
        order.setUserId(Long.parseLong(mUserId));
        order.setGroupTourId(bean.getId());
        order.setSubject(bean.getTitle());
        // The start-date field can hold several dates separated by ';', and only the first is
        // booked. It must be in yyyy-mm-dd form, because java.sql.Date.valueOf below rejects
        // anything else.
        order.setStartDate(bean.getStartDate().split(";")[0]);
        order.setPeriodOfDay(bean.getDuration());
        // 结束日期 = 出发日期 + 天数 - 1（与订单详情一致），shown by PayBookingActivity
        Calendar end = Calendar.getInstance();
        end.setTime(java.sql.Date.valueOf(order.getStartDate()));
        // For a duration of 5 this adds 4 days, so the first and last days are both counted as
        // trip days.
        end.add(Calendar.DATE, order.getPeriodOfDay() - 1);
        endDate = MathUtil.formatDate(end);

        initView();
    }

    /**
     * Binds the views, shows the title, the one-person price and the first date, wires the click
     * listeners and starts the insurance request; bean must already be set.
     */
    private void initView() {
        cb_accept = (CheckBox) findViewById(R.id.cb_accept);
        // 初始化标题
        header_title_tv = (AppCompatTextView) findViewById(R.id.header_title_tv);
        header_title_tv.setText("预订订单");

        // 初始化返回键并设置监听
        header_back_layout = (AppCompatImageButton) findViewById(R.id.header_back_layout);
        header_back_layout.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(bean.getTitle());

        tv_price = (TextView) findViewById(R.id.tv_price);
        // Initial price for one traveller without insurance, since bookingCount starts at 1 and
        // insurance at 0.0.
        tv_price.setText(bookingCount * bean.getActualPrice() + "");

        layout_choice_date = (RelativeLayout) findViewById(R.id.layout_choice_date);
        layout_choice_date.setOnClickListener(this);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_date.setText(bean.getStartDate().split(";")[0]);

        btn_subtract = (ImageButton) findViewById(R.id.btn_subtract);
        btn_subtract.setOnClickListener(this);
        btn_plus = (ImageButton) findViewById(R.id.btn_plus);
        btn_plus.setOnClickListener(this);
        tv_count = (TextView) findViewById(R.id.tv_count);

        btn_add = (ImageButton) findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);

        layout_choice_insurance = (RelativeLayout) findViewById(R.id.layout_choice_insurance);
        layout_choice_insurance.setOnClickListener(this);

        tv_insurance = (TextView) findViewById(R.id.tv_insurance);

        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_mail = (EditText) findViewById(R.id.et_mail);
        et_urgency_name = (EditText) findViewById(R.id.et_urgency_name);
        et_urgency_phone = (EditText) findViewById(R.id.et_urgency_phone);
        et_request = (EditText) findViewById(R.id.et_request);

        btn_commit_booking = (Button) findViewById(R.id.btn_commit_booking);
        btn_commit_booking.setOnClickListener(this);
        tv_click_add = (TextView) findViewById(R.id.tv_click_add);

        layout_person_info = (LinearLayout) findViewById(R.id.layout_person_info);

        getDetails();
    }

    /**
     * Fetches the tour's detail record and keeps only its insurance list. The reply comes later
     * through the listener, so insurances is still null if the dialog is opened first or the
     * request fails.
     */
    private void getDetails() {

        if (itemBean == null) {
            return;
        }
        // An exception while reading the id abandons the request and leaves insurances null.
        long id = 0;
        try {
            id = itemBean.getGroupTour().getId();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        GroupTool.getInstance().getGroupDetail(this, mUserToken, id + "", new GroupTool.GroupRequestListener() {

            @Override
            public void getResponse(final String tag, final String json) {
                // Only the "taskSuccessful" tag with a non-empty body replaces insurances; every
                // other reply leaves it unchanged.
                if ("taskSuccessful".equals(tag)) {
                    if (TextUtils.isEmpty(json)){
                        return;
                    }
                    GroupDetailsBean groupDetails = JSONObject.parseObject(json, GroupDetailsBean.class);
                    insurances = groupDetails.getInsurance();

                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Each count change recomputes the count label, price, hint and add-button state from
        // bookingCount and memberList.
        switch (v.getId()) {
            case R.id.header_back_layout:
                // Back asks for confirmation: "rightBtn" (放弃) finishes the screen, while "leftBtn"
                // only closes the dialog.
                DialogUtils.showTvDialog(this, "提示", "是否放弃当前预订？", "取消", "放弃", new DialogUtils.TvOnClickListener() {

                    @Override
                    public void btnOnClick(String tag, Dialog dialog) {
                        switch (tag) {
                            case "leftBtn":
                                dialog.dismiss();
                                break;
                            case "rightBtn":
                                finish();
                                dialog.dismiss();
                                break;
                        }
                    }
                });
                break;

            case R.id.btn_subtract:
                // The count never drops below one.
                if (bookingCount == 1) {
                    SVProgressHUD.showErrorWithStatus(this, "至少预订1人", SVProgressHUD.SVProgressHUDMaskType.None);
                    return;
                }
                bookingCount--;
                // A count below the travellers already added drops the last one added, with its
                // row, so the order never carries more members than the count that is charged.
                if (bookingCount < memberList.size()) {
                    memberList.remove(memberList.size() - 1);
                    // The index is the new list size, which is the old last index; with 3 members,
                    // the member and the row at index 2 are removed.
                    layout_person_info.removeViewAt(memberList.size());
                }
                // When the count reaches the member count no more travellers can be added; going
                // from 3 to 2 with 3 members leaves 2 and 2 and disables the button.
                if (bookingCount <= memberList.size()) {
                    btn_add.setEnabled(false);
                }
                tv_count.setText((bookingCount >= 1 ? bookingCount : 1) + "");
                // For example 2 × (1000 + 50) gives 2100.
                tv_price.setText(bookingCount * (bean.getActualPrice() + insurance) + "");
                tv_click_add.setText("请点击添加" + (bookingCount - memberList.size()) + "位出行人信息");
                if (bookingCount == memberList.size()) {
                    btn_add.setEnabled(false);
                }
                break;
            case R.id.btn_plus:
                // Plus stops at maxBooking, which is the tour's available units.
                if (bookingCount >= maxBooking) {
                    SVProgressHUD.showErrorWithStatus(this, "最多预订" + maxBooking + "人", SVProgressHUD.SVProgressHUDMaskType.None);
                    return;
                }
                bookingCount++;
                // A count above the member count allows adding travellers again.
                if ((bookingCount) > memberList.size()) {
                    btn_add.setEnabled(true);
                }
                tv_count.setText((bookingCount > maxBooking ? maxBooking : bookingCount) + "");
                tv_price.setText(bookingCount * (bean.getActualPrice() + insurance) + "");

                tv_click_add.setText("请点击添加" + (bookingCount - memberList.size()) + "位出行人信息");
                if (bookingCount == memberList.size()) {
                    btn_add.setEnabled(false);
                }
                break;
            case R.id.btn_add:
                // Asks only for the missing travellers, so a count of 4 with 1 member passes 3 to
                // the form.
                if (memberList.size() < bookingCount) {
                    Intent intent = new Intent(this, FillPersonInfoActivity.class);
                    intent.putExtra("bookingCount", (bookingCount - memberList.size()));
                    this.startActivityForResult(intent, REQUEST_PERSON_INFO);
                } else {
                    SVProgressHUD.showErrorWithStatus(this, "已添加" + bookingCount + "位出行人信息", SVProgressHUD.SVProgressHUDMaskType.None);
                }
                break;
            case R.id.layout_choice_insurance:
                // Builds one label per option, name then price per person; with no options loaded
                // the dialog shows an empty list.
                List<String> strings = new ArrayList<>();
                if (insurances != null && insurances.size() > 0) {

                    for (GroupDetailsBean.Insurance insurance : insurances) {
                        strings.add(insurance.getInsuranceName() + "  " + insurance.getInsurancePrice() + "元/人");
                    }

                }

                DialogUtils.showListViewDialog(this, "选择保险", strings, new DialogUtils.ListViewDialogOnItemClickListener() {

                    @Override
                    public void onItemClick(int position, String tag, Dialog dialog) {
                        dialog.dismiss();
                        // The position indexes both the labels and insurances, which were built in
                        // the same order. The tapped label (tag) is the text later stored as the
                        // order's insurance.
                        insurance = insurances.get(position).getInsurancePrice();
                        tv_insurance.setText(tag);
                        tv_price.setText(bookingCount * (bean.getActualPrice() + insurance) + "");
                    }
                });

                break;
            case R.id.btn_commit_booking:
                commitOrder();
                break;
        }
    }

    /**
     * Checks contact name, phone, mail, the traveller list, the insurance choice and the agreement
     * in that order, stopping at the first failure with a message. Only after every check passes
     * does it fill the remaining order fields and post the order.
     */
    private void commitOrder() {
        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            SVProgressHUD.showErrorWithStatus(this, "联系人不能为空", SVProgressHUD.SVProgressHUDMaskType.None);
            return;
        }
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            SVProgressHUD.showErrorWithStatus(this, "手机号码不能为空", SVProgressHUD.SVProgressHUDMaskType.None);
            return;
        }
        String mail = et_mail.getText().toString().trim();
        if (TextUtils.isEmpty(mail)) {
            SVProgressHUD.showErrorWithStatus(this, "邮箱地址不能为空", SVProgressHUD.SVProgressHUDMaskType.None);
            return;
        }
        // Passes only once there is a member entry for every booked traveller.
        if (bookingCount > memberList.size()) {
            SVProgressHUD.showErrorWithStatus(this, "请添加位" + bookingCount + "出行人信息", SVProgressHUD.SVProgressHUDMaskType.None);
            return;
        }

        String insuranceType = tv_insurance.getText().toString().trim();

        if (TextUtils.isEmpty(insuranceType)) {
            SVProgressHUD.showErrorWithStatus(this, "请选择出境游保险", SVProgressHUD.SVProgressHUDMaskType.None);
            return;
        }

        if (!cb_accept.isChecked()) {
            SVProgressHUD.showErrorWithStatus(this, "请接受本产品预订协议", SVProgressHUD.SVProgressHUDMaskType.None);
            return;
        }

        // The order stores the label shown for the insurance, not an id.
        order.setInsurance(tv_insurance.getText().toString().trim());
        // Uses the same formula as the price label, so the submitted total matches what was
        // displayed.
        order.setTotalAmount(bookingCount * (bean.getActualPrice() + insurance));
        order.setContactName(name);
        order.setContactTel(phone);
        order.setContactEmail(mail);
        order.setEmergencyName(et_urgency_name.getText().toString().trim());
        order.setEmergencyTel(et_urgency_phone.getText().toString().trim());
        order.setOtherRequire(et_request.getText().toString().trim());
        order.setMembers(memberList);
        order.setEasemobGroupId(itemBean.getGroupTour().getEasemobGroupId());
        String request = JSON.toJSONString(order);
        GroupTool.getInstance().commitOrder(this, mUserToken, request, new GroupTool.GroupRequestListener() {
            @Override
            public void getResponse(String tag, String json) {
                if ("taskSuccessful".equals(tag)) {

                    if (TextUtils.isEmpty(json)){
                        return;
                    }

                    Log.d("BookingActivity", "commitOrder json: " + json);

                    OrderResponse orderResponse = JSONObject.parseObject(json, OrderResponse.class);
                    // A zero order id counts as failure. On success the order, the response and
                    // endDate go to PayBookingActivity, and this screen is not finished here.
                    if (orderResponse.getOrderId() != 0) {
                        Intent intent = new Intent(BookingActivity.this, PayBookingActivity.class);
                        intent.putExtra("order", order);
                        intent.putExtra("orderResponse", orderResponse);
                        intent.putExtra("endDate", endDate);
                        startActivity(intent);
                    } else {
                        // The failure message is shown from the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SVProgressHUD.showErrorWithStatus(BookingActivity.this, "生成订单失败", SVProgressHUD.SVProgressHUDMaskType.None);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results from the traveller form that carry data are read.
        if (requestCode == REQUEST_PERSON_INFO && resultCode != RESULT_CANCELED && resultCode == RESULT_OK && data != null) {

            // Each returned member gets one appended row, showing the name with the surname and
            // given-name pinyin and then the certificate type and number. Appending keeps row
            // indices matching memberList.
            List<GroupOrder.Member> members = data.getParcelableArrayListExtra("memberList");
            for (GroupOrder.Member member : members) {
                View v = LayoutInflater.from(this).inflate(R.layout.layout_person_info, null);
                TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
                TextView tv_certificate = (TextView) v.findViewById(R.id.tv_certificate);
                tv_name.setText(member.getName() + " " + member.getLastnamePinyin() + " " + member.getFirstnamePinyin());
                tv_certificate.setText(member.getCertificateType() + "：" + member.getCertificateNo());
                layout_person_info.addView(v);
            }

            // Members are appended after their rows, keeping both sequences in the same order.
            memberList.addAll(members);

            tv_click_add.setText("请点击添加" + (bookingCount - memberList.size()) + "位出行人信息");
            if (bookingCount == memberList.size()) {
                btn_add.setEnabled(false);
            }

        }

    }

    /**
     * Finishes this screen when an "exit.order.group" broadcast arrives.
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("exit.order.group");
        registerReceiver(finishReceiver, intentFilter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops listening for the exit broadcast registered in onResume.
        unregisterReceiver(finishReceiver);
    }

    /**
     * 结束界面发送广播
     */
    private void exitRelease() {
        // Uses the action finishReceiver listens for, so this screen closes if its receiver is
        // registered.
        Intent intent = new Intent();
        intent.setAction("exit.order.group");
        sendBroadcast(intent);
    }

}

/*
 * Shows one group-tour order in two stages. The MyOrderResponse passed in the intent fills the
 * title, order number, dates, duration and counts at once. A detail request then fetches contact
 * details, insurance, the total and the visitors, and adds one row per visitor. initView must run
 * before initData, because initData writes to the views initView looks up. Clicks open the group
 * chat, ask for a refund, or fetch a service contact and open a chat with it; chat and refund are
 * allowed only when the summary's status equals "paid", ignoring case.
 */
package com.velnevik.tourism.activity.expert;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.chat.ChatActivity;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.base.UserHelper;
import com.velnevik.tourism.bean.MyOrderResponse;
import com.velnevik.tourism.bean.OrderDetailsBean;
import com.velnevik.tourism.bean.ServiceBean;
import com.velnevik.tourism.module.network.BaseRequest;
import com.velnevik.tourism.module.network.GroupTool;
import com.velnevik.tourism.utils.DialogUtils;
import com.velnevik.tourism.utils.MathUtil;
import com.velnevik.tourism.utils.ToastUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout layout_chat;
    private LinearLayout layout_service;
    private AppCompatImageButton header_back_layout;
    private TextView tv_title;
    private TextView tv_orderId;
    private TextView tv_start_date;
    private TextView tv_end_date;
    private TextView tv_duration;
    private TextView tv_contact_name;
    private TextView tv_contact_phone;
    private TextView tv_contact_email;
    private TextView tv_person_cout;
    private LinearLayout layout_visitors_info;
    private TextView tv_insurance_cout;
    private TextView tv_insurance;
    private TextView tv_insurance_type;
    private TextView tv_booking_count;
    private TextView tv_price;

    /**
     * Order summary from the intent extra "MyOrderResponse". It drives the first render, and the
     * click handlers read its id and status from it.
     */
    private MyOrderResponse MyOrderResponse;
    /**
     * Read from the "loginMessage" preferences and empty if never saved. Only the detail request
     * uses it; the refund and service requests call UserHelper.getUserToken instead.
     */
    private String mUserToken;
    private String mUserId;
    /**
     * Looked up in initData rather than initView, so it is null until initData has run.
     */
    private LinearLayout layout_refund;
    /**
     * Null until the detail request succeeds and its body parses. The chat click reads the group
     * id from it.
     */
    private OrderDetailsBean order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView calls findViewById, or every lookup returns null.
        setContentView(R.layout.activity_group_order);

        SharedPreferences sp = getSharedPreferences("loginMessage", MODE_PRIVATE);
        mUserToken = sp.getString("UserToken", "");
        mUserId = sp.getString("UserId", "");

        // onCreate relies on this extra being present, because initData and data() call methods on
        // it without a null check.
        MyOrderResponse = (MyOrderResponse) getIntent().getSerializableExtra("MyOrderResponse");

        initView();
        initData(MyOrderResponse);

        // The detail request starts after the local fields are filled, so the page shows summary
        // data while the request is in flight.
        data();
    }

    private void data() {
        // Only a "taskSuccessful" tag with a non-empty body is handled; any other tag or an empty
        // body leaves the detail views unchanged.
        GroupTool.getInstance().getDetailsOrder(this, mUserToken, MyOrderResponse.getOrderId(), new GroupTool.GroupRequestListener() {
            @Override
            public void getResponse(String tag, String json) {
                if ("taskSuccessful".equals(tag)) {
                    if (!TextUtils.isEmpty(json)) {
                        // parseObject is the static method JSONArray inherits from fastjson's JSON
                        // class, so this parses a single object, not an array.
                        order = JSONArray.parseObject(json, OrderDetailsBean.class);
                        if (order != null) {
                            tv_contact_name.setText("姓名：" + order.getContactName());
                            tv_contact_phone.setText("电话：" + order.getContactTel());
                            tv_contact_email.setText("邮箱：" + order.getContactEmail());
                            tv_insurance.setText(order.getInsurance());
                            // Concatenating with "" makes the amount a String, so setText receives
                            // text whatever the amount's numeric type is.
                            tv_price.setText("" + order.getTotalAmount());

                            // The loop assumes a non-null list; an empty list adds no rows. Rows
                            // are appended to layout_visitors_info and never cleared, so this
                            // method runs only once, from onCreate.
                            List<OrderDetailsBean.Member> members = order.getMembers();
                            for (int i = 0; i < members.size(); i++) {
                                OrderDetailsBean.Member member = members.get(i);
                                // Inflated with a null parent, so the row's root layout attributes
                                // are ignored and addView gives it the LinearLayout's default
                                // parameters.
                                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_visitors_info, null);
                                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                                TextView tv_certificate = (TextView) view.findViewById(R.id.tv_certificate);
                                ImageView iv_dashed = (ImageView) view.findViewById(R.id.iv_dashed);
                                // Hides the dashed divider on the last row, so dividers appear
                                // only between visitors. With 3 members, rows 0 and 1 keep theirs
                                // and row 2 hides it.
                                if (i == members.size() - 1) {
                                    iv_dashed.setVisibility(View.GONE);
                                }
                                // Shows the name, then the pinyin last name and first name, for
                                // example "姓名：<name> / <last> <first>".
                                tv_name.setText("姓名：" + member.getName() + " / " + member.getLastnamePinyin() + " " + member.getFirstnamePinyin());
                                tv_certificate.setText(member.getCertificateType() + "：" + member.getCertificateNo());

                                layout_visitors_info.addView(view);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The parameter named order hides the OrderDetailsBean field of the same name, so here order
     * is the summary. The MyOrderResponse field on the next lines is the same object onCreate
     * passes in.
     */
    private void initData(MyOrderResponse order) {

        layout_refund = (LinearLayout) findViewById(R.id.layout_refund);
        layout_refund.setOnClickListener(this);
        tv_title.setText(order.getSubject());
        tv_orderId.setText("订单编号：" + MyOrderResponse.getOrder_no());
        // Every '-' in the formatted date becomes '.'; the end date below is shown the same way.
        tv_start_date.setText(MathUtil.formatDate(order.getStartDate()).replace("-", "."));
        tv_duration.setText(order.getPeriodOfDay() + "");

        // End date = start date + number of days - 1
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(order.getStartDate()));
        // Calendar is lenient by default, so a day-of-year past the year's end rolls into the next
        // year. For example, with a start of day 364 of a 365-day year and 4 days, 367 becomes day
        // 2 of the next year.
        c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) + order.getPeriodOfDay() - 1);
        // A 3-day trip starting on day 10 ends on day 12 (10 + 3 - 1). A period of 1 gives the
        // start day itself, and 0 gives the day before it.
        String endDate = MathUtil.formatDate(c);
        tv_end_date.setText(endDate.replace("-", "."));

        // The member count fills three fields: people, insurance count and booking count.
        tv_person_cout.setText(order.getNumOfMember() + "");
        tv_insurance_cout.setText(order.getNumOfMember() + "");
        // The insurance type is fixed text, not taken from the order data.
        tv_insurance_type.setText("购买");
        tv_booking_count.setText(order.getNumOfMember() + "");

    }

    /**
     * Finds every view initData and data() write to, and registers this activity as click listener
     * for the chat, service and back buttons.
     */
    private void initView() {
        layout_chat = (LinearLayout) findViewById(R.id.layout_chat);
        layout_chat.setOnClickListener(this);

        layout_service = (LinearLayout) findViewById(R.id.layout_service);
        layout_service.setOnClickListener(this);

        header_back_layout = (AppCompatImageButton) findViewById(R.id.header_back_layout);
        header_back_layout.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_orderId = (TextView) findViewById(R.id.tv_orderId);
        tv_start_date = (TextView) findViewById(R.id.tv_start_date);
        tv_end_date = (TextView) findViewById(R.id.tv_end_date);
        tv_duration = (TextView) findViewById(R.id.tv_duration);
        tv_contact_name = (TextView) findViewById(R.id.tv_contact_name);
        tv_contact_phone = (TextView) findViewById(R.id.tv_contact_phone);
        tv_contact_email = (TextView) findViewById(R.id.tv_contact_email);
        tv_person_cout = (TextView) findViewById(R.id.tv_person_cout);
        layout_visitors_info = (LinearLayout) findViewById(R.id.layout_visitors_info);
        tv_insurance_cout = (TextView) findViewById(R.id.tv_insurance_cout);
        tv_insurance = (TextView) findViewById(R.id.tv_insurance);
        tv_insurance_type = (TextView) findViewById(R.id.tv_insurance_type);
        tv_booking_count = (TextView) findViewById(R.id.tv_booking_count);
        tv_price = (TextView) findViewById(R.id.tv_price);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_chat:
                // If the detail request has not finished or has failed, order is null and
                // getEasemobGroupId() throws. The catch turns that, or any failure to start the
                // chat, into the "no chat group" message.
                try {
                    if ("paid".equalsIgnoreCase(MyOrderResponse.getOrderStatus())) {
                        Intent intent = new Intent(mContext, ChatActivity.class);
                        // Chat type 2 with the group id passed under the "userId" key;
                        // intent2Service opens a chat without setting chatType.
                        intent.putExtra("chatType", 2);
                        intent.putExtra("userId", order.getEasemobGroupId());
                        startActivity(intent);
                    } else {
                        SVProgressHUD.showErrorWithStatus(mContext, "非已支付订单，不能群聊", SVProgressHUD.SVProgressHUDMaskType.None);
                    }
                } catch (Exception e) {
                    SVProgressHUD.showErrorWithStatus(mContext, "该组团暂无聊天群", SVProgressHUD.SVProgressHUDMaskType.None);
                }
                break;
            case R.id.header_back_layout://返回
                finish();
                break;
            case R.id.layout_refund://退款

                // A refund is offered only for paid orders; for any other status an error HUD is
                // shown and no request is sent.
                if ("paid".equalsIgnoreCase(MyOrderResponse.getOrderStatus())) {
                    DialogUtils.showTvDialog(this, "提示", "是否发起退款申请", "取消", "确定",
                            new DialogUtils.TvOnClickListener() {
                                @Override
                                public void btnOnClick(String tag, Dialog dialog) {
                                    // "leftBtn" cancels and "rightBtn" confirms; any other tag
                                    // does nothing and leaves the dialog open.
                                    switch (tag) {
                                        case "leftBtn":
                                            dialog.dismiss();
                                            break;
                                        case "rightBtn":
                                            dialog.dismiss();
                                            //退款
                                            GroupTool.getInstance().refundOrder(OrderDetailsActivity.this, UserHelper.getUserToken(mContext), MyOrderResponse.getOrderId(), new GroupTool.GroupRequestListener() {
                                                @Override
                                                public void getResponse(String tag, String json) {
                                                    if ("taskSuccessful".equals(tag)) {
                                                        if (!TextUtils.isEmpty(json)) {
                                                            // Posts the toast and finish() to the UI thread, so
                                                            // they run there whichever thread delivers the
                                                            // response.
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    ToastUtil.showTextToast(mContext, "已申请退款");
                                                                    finish();
                                                                }
                                                            });
                                                        }
                                                    }
                                                }
                                            });
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                } else {
                    SVProgressHUD.showErrorWithStatus(mContext, "非已支付订单，不需要退款", SVProgressHUD.SVProgressHUDMaskType.None);
                }

                break;
            case R.id.layout_service:
                // The fixed URL is set as the request prefix, and "config" is the GET endpoint
                // under it.
                String URL = "https://www.app-service.example";
                BaseRequest baseRequest = new BaseRequest(this, BaseRequest.RequestMethod.GET, "", "config");
                baseRequest.setPreFix(URL);
                String token = UserHelper.getUserToken(this);
                baseRequest.setToken(token);
                baseRequest.setTaskHandler(new BaseRequest.RequestTaskHandler() {
                    @Override
                    public void taskSuccessful(String json) {
                        Log.i("testLog", "taskSuccessful json :" + json);
                        // The progress dialog shown before execute is dismissed in both the
                        // success and failure callbacks.
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        ServiceBean serviceBean = null;
                        try {
                            // A parse failure is caught and leaves serviceBean null, which leads
                            // to the failure toast below.
                            serviceBean = JSONObject.parseObject(json, ServiceBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (serviceBean != null) {
                            // Fall back to the second after-sales contact
                            String service = serviceBean.getPostsales();
                            // Uses postsales when it is non-empty, otherwise postsales2. If both
                            // are empty, the failure toast is shown and no chat opens.
                            if (TextUtils.isEmpty(serviceBean.getPostsales())) {
                                service = serviceBean.getPostsales2();
                            }
                            if (TextUtils.isEmpty(service)) {
                                onServiceFailed();
                            } else {
                                intent2Service(service);
                            }
                        } else {
                            onServiceFailed();
                        }
                    }

                    @Override
                    public void taskFailed() {
                        Log.i("testLog", "taskFailed ");
                        // A failed request shows two toasts: "操作失败" here and "加载失败..." from
                        // onServiceFailed.
                        ToastUtil.showTextToast(mContext, "操作失败");
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        onServiceFailed();
                    }
                });

                // Not cancelable, so the dialog stays up until one of the callbacks above
                // dismisses it; the handler is set before execute so no response arrives
                // unhandled.
                progressDialog.setMessage("加载中...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                baseRequest.execute("");
                break;
            default:
                break;
        }
    }

    private void intent2Service(String service) {
        // Repeats the caller's empty check, so a direct call with an empty contact does nothing.
        if (!TextUtils.isEmpty(service)) {
            Intent intent = new Intent(mContext, ChatActivity.class);
            intent.putExtra("userId", service);
            startActivity(intent);
        }
    }

    /**
     * Shared failure feedback for a missing service contact, a parse error or a failed config
     * request.
     */
    public void onServiceFailed() {
        ToastUtil.showTextToast(mContext, "加载失败...");
    }
}

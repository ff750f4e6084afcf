/*
 * Shows a booked order for review and payment, then moves the payer into the order's chat group.
 * onCreate reads the login token and id from shared preferences and the GroupOrder and
 * OrderResponse extras, and initView fills the screen from them. Paying builds a PaymentRequest
 * from the chosen channel and the order total. PaymentTask fetches a charge off the main thread
 * and hands it to the Ping++ PaymentActivity, and onActivityResult reacts to the outcome. Leaving
 * after success or after deleting the order goes through the "exit.order.group" broadcast, which
 * finishReceiver answers by finishing this activity.
 */
package com.velnevik.tourism.activity.expert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.chat.ChatActivity;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.bean.GroupOrder;
import com.velnevik.tourism.bean.OrderResponse;
import com.velnevik.tourism.module.network.GroupTool;
import com.velnevik.tourism.utils.DialogUtils;
import com.velnevik.tourism.utils.EMUtil;
import com.velnevik.tourism.utils.NetWorkUtils;
import com.velnevik.tourism.utils.ToastUtil;
import com.pingplusplus.android.PaymentActivity;

import java.math.BigDecimal;
import java.util.List;

public class PayBookingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent传进来的对象
     */
    private GroupOrder order;
    /**
     * Server reply for the order. It supplies the order id used for display, deletion and payment,
     * and the total amount that is both shown and charged.
     */
    private OrderResponse orderResponse;

    /**
     * Read from the "loginMessage" preferences with empty defaults. The token goes to every
     * GroupTool call, and the id is parsed as a long when requesting a charge.
     */
    private String mUserId;
    private String mUserToken;

    // 订单编号，行程日期，行程天数
    private TextView tv_orderId, tv_start_date, tv_end_date, tv_duration;

    // 联系人姓名，电话，邮箱
    private TextView tv_contact_name, tv_contact_phone, tv_contact_email;

    /**
     * 价格：tv_price
     */
    private TextView tv_price;

    // 线路名
    private TextView tv_title;

    private TextView tv_person_cout;

    /**
     * 游客信息的layout
     */
    private LinearLayout layout_visitors_info;

    /**
     * 标题栏布局控件
     */
    private AppCompatImageButton header_back_layout, header_delete_layout;
    private AppCompatTextView header_title_tv;


    /**
     * The two payment-method boxes act as a radio pair through the listeners set in initView. At
     * most one is checked, but both may be unchecked, and the pay button rejects that case.
     */
    private CheckBox cb_zhifubao;
    private CheckBox cb_weixin;

    /**
     * 立即支付
     */
    private Button btn_paying;

    /**
     * Both extras must be present before initView runs, since it dereferences order and
     * orderResponse straight away. The end date is set after initView because tv_end_date is only
     * looked up there; moving that line earlier would hit a null view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_booking);
        SharedPreferences sp = getSharedPreferences("loginMessage", MODE_PRIVATE);
        mUserId = sp.getString("UserId", "");
        mUserToken = sp.getString("UserToken", "");
        Intent intent = getIntent();
        order = intent.getParcelableExtra("order");
        orderResponse = (OrderResponse) intent.getSerializableExtra("orderResponse");
        initView();
        tv_end_date.setText(intent.getStringExtra("endDate"));
    }

    private void initView() {
        /**
         * 支付方式的CheckBox：cb_zhifubao，cb_weixin
         */
        cb_zhifubao = (CheckBox) findViewById(R.id.cb_zhifubao);
        cb_weixin = (CheckBox) findViewById(R.id.cb_weixin);
        // 监听
        cb_zhifubao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Checking one box unchecks the other, and unchecking never re-checks anything, so the
            // pair can end with neither selected. The setChecked(false) call fires the other
            // listener, but with isChecked false it does nothing, so there is no loop.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 只能二选一
                if (isChecked && cb_weixin.isChecked()) {
                    cb_weixin.setChecked(false);
                }
            }
        });
        cb_weixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && cb_zhifubao.isChecked()) {
                    cb_zhifubao.setChecked(false);
                }
            }
        });

        /**
         * 标题栏
         */
        header_delete_layout = (AppCompatImageButton) findViewById(R.id.header_delete_layout);
        header_delete_layout.setVisibility(View.GONE);
        header_delete_layout.setOnClickListener(this);
        header_title_tv = (AppCompatTextView) findViewById(R.id.header_title_tv);
        header_title_tv.setText("订单详情");
        header_back_layout = (AppCompatImageButton) findViewById(R.id.header_back_layout);
        header_back_layout.setOnClickListener(this);

        /**
         * 立即支付
         */
        btn_paying = (Button) findViewById(R.id.btn_paying);
        btn_paying.setOnClickListener(this);

        /**
         * 线路名
         */
        tv_title = (TextView) findViewById(R.id.tv_title);

        /**
         * 订单编号
         */
        tv_orderId = (TextView) findViewById(R.id.tv_orderId);
        // The displayed number is the current time in milliseconds, the letter O and the server
        // order id; for example 1500000000000 and id 42 give 1500000000000O42. It differs each
        // time the screen is built, and only the bare order id is sent to the server.
        tv_orderId.setText("订单编号：" + System.currentTimeMillis() + "O" + orderResponse.getOrderId());

        /**
         * 行程日期，行程天数
         */
        tv_start_date = (TextView) findViewById(R.id.tv_start_date);
        tv_end_date = (TextView) findViewById(R.id.tv_end_date);
        tv_duration = (TextView) findViewById(R.id.tv_duration);

        /**
         * 联系人姓名，电话，邮箱
         */
        tv_contact_name = (TextView) findViewById(R.id.tv_contact_name);
        tv_contact_phone = (TextView) findViewById(R.id.tv_contact_phone);
        tv_contact_email = (TextView) findViewById(R.id.tv_contact_email);

        /**
         * 人数
         */
        tv_person_cout = (TextView) findViewById(R.id.tv_person_cout);

        /**
         * 游客信息的layout：layout_visitors_info
         */
        layout_visitors_info = (LinearLayout) findViewById(R.id.layout_visitors_info);

        /**
         * 价格：tv_price
         */
        tv_price = (TextView) findViewById(R.id.tv_price);

        // 左上边内容
        tv_title.setText(order.getSubject());

        // 行程日期，行程天数
        tv_start_date.setText(order.getStartDate());
        order.setStartDate(order.getStartDate());

        tv_duration.setText("" + order.getPeriodOfDay());

        // 联系人姓名，电话，邮箱
        tv_contact_name.setText("姓名：" + order.getContactName());
        tv_contact_phone.setText("电话：" + order.getContactTel());
        tv_contact_email.setText("邮箱：" + order.getContactEmail());


        // 人数
        tv_person_cout.setText("" + order.getMembers().size());

        // 价格
        tv_price.setText("" + orderResponse.getTotalAmount());

        // 最后：加入游客
        List<GroupOrder.Member> members = order.getMembers();
        GroupOrder.Member member;
        // One row per member is inflated into layout_visitors_info in list order. An empty member
        // list adds no rows, and the count shows 0.
        for (int i = 0; i < members.size(); i++) {
            member = members.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_visitors_info, null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            TextView tv_certificate = (TextView) view.findViewById(R.id.tv_certificate);
            ImageView iv_dashed = (ImageView) view.findViewById(R.id.iv_dashed);

            // 如果是最后一个虚线则去掉
            if (i == members.size() - 1) {
                // INVISIBLE hides the divider but keeps its space. With three members, only rows 0
                // and 1 show their dashed line.
                iv_dashed.setVisibility(View.INVISIBLE);
            }

            // Shows the name, then the pinyin surname and given name, and below it the certificate
            // type and number.
            tv_name.setText("姓名：" + member.getName() + " / " + member.getLastnamePinyin() + " " + member.getFirstnamePinyin());
            tv_certificate.setText(member.getCertificateType() + "：" + member.getCertificateNo());

            // 最后添加进列表中
            layout_visitors_info.addView(view);
        }
    }

    /**
     * Handles the three controls registered in initView: the delete button, the pay button and the
     * back button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_delete_layout:
                // DialogUtils reports the pressed button as "leftBtn" or "rightBtn". Here left
                // keeps the order and right deletes it.
                DialogUtils.showTvDialog(this, "提示", "亲，是否取消当前订单", "保留", "取消", new DialogUtils.TvOnClickListener() {
                    @Override
                    public void btnOnClick(String TAG, final Dialog dialog) {
                        switch (TAG) {
                            case "leftBtn":
                                dialog.dismiss();
                                break;
                            case "rightBtn":
                                dialog.dismiss();
                                // Deletion counts as successful only with the "taskSuccessful" tag
                                // and a non-empty body. Anything else shows an error and leaves
                                // the screen open so the user can try again.
                                GroupTool.getInstance().deleteOrder(PayBookingActivity.this, mUserToken, orderResponse.getOrderId(), new GroupTool.GroupRequestListener() {
                                    @Override
                                    public void getResponse(String TAG, String json) {
                                        if ("taskSuccessful".equals(TAG) && !TextUtils.isEmpty(json)) { // 删除成功
                                            // 退出当前界面
                                            exitRelease();
                                        } else { // 删除失败
                                            SVProgressHUD.showErrorWithStatus(PayBookingActivity.this, "删除失败，请重试", SVProgressHUD.SVProgressHUDMaskType.None);
                                        }
                                    }
                                });
                                break;
                        }
                    }
                });
                break;
            case R.id.btn_paying:
                // Paying requires one of the two channels. With neither checked, the user is
                // prompted and no request is made.
                if (!cb_weixin.isChecked() && !cb_zhifubao.isChecked()) {
                    SVProgressHUD.showInfoWithStatus(PayBookingActivity.this, "请选择支付方式", SVProgressHUD.SVProgressHUDMaskType.None);
                    return;
                }
                // Pay请求
                int amount = Integer.valueOf(new BigDecimal(orderResponse.getTotalAmount()).toString());
                // The amount just computed comes from the total's BigDecimal text parsed as an
                // int, so that text must be a plain whole number; for example 12800 yields 12800.
                // Alipay is tested last, so it would win if both boxes were ever checked, though
                // the listeners keep that from happening.
                PaymentRequest pr = null;
                if (cb_weixin.isChecked()) {
                    pr = new PaymentRequest(CHANNEL_WECHAT, amount);
                }
                if (cb_zhifubao.isChecked()) {
                    pr = new PaymentRequest(CHANNEL_ALIPAY, amount);
                }
                // The network call runs in PaymentTask off the main thread, and its result comes
                // back on the main thread in onPostExecute.
                new PaymentTask().execute(pr);
                break;
            case R.id.header_back_layout:
                // 退出
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Body of the charge request. Gson serialises its two fields by name, so channel and amount
     * are the JSON keys the server receives.
     */
    class PaymentRequest {

        /**
         * Ping++ channel code, either CHANNEL_WECHAT or CHANNEL_ALIPAY.
         */
        String channel;
        int amount;

        public PaymentRequest(String channel, int amount) {
            this.channel = channel;
            this.amount = amount;
        }
    }

    /**
     * Fetches a charge for one PaymentRequest; only the first argument is used.
     */
    class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(PaymentRequest... pr) {
            PaymentRequest paymentRequest = pr[0];
            String result = null;
            Gson gson = new Gson();
            String json = gson.toJson(paymentRequest);
            // Any failure here is caught and leaves result null, including a user id that
            // Long.parseLong cannot read. onPostExecute treats null as an error.
            try {
                // 请求，获取charge
                result = GroupTool.getInstance().payOrder(PayBookingActivity.this, json, mUserToken, Long.parseLong(mUserId), orderResponse.getOrderId(), paymentRequest.channel, NetWorkUtils.getLocalIpAddress(PayBookingActivity.this));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String data) {
            // A null result shows an error dialog. Otherwise the returned text is handed unchanged
            // to the Ping++ payment screen as the charge, and its outcome arrives in
            // onActivityResult under REQUEST_CODE_PAYMENT.
            if (data == null) {
                showMsg("请求出错", "请检查URL", "URL无法获取charge");
            } else {
                Log.d("charge", data);
                Intent intent = new Intent(PayBookingActivity.this, PaymentActivity.class);
                intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);

                startActivityForResult(intent, REQUEST_CODE_PAYMENT);
            }
        }

    }

    /**
     * Request code that ties the Ping++ result back to onActivityResult. It is the only activity
     * this screen starts for a result.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**
         * 处理返回值
         * "success" - 支付成功
         * "fail"    - 支付失败
         * "cancel"  - 取消支付
         * "invalid" - 支付插件未安装
         */
        if (requestCode == REQUEST_CODE_PAYMENT) {
            // Results are examined only with RESULT_OK, and any other code is ignored. The outcome
            // itself is read from the "pay_result" extra.
            if (resultCode == RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                /**
                 * 处理返回值
                 */
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 错误信息
                // A pay_result value outside the four listed ones falls through the switch with no
                // feedback to the user.
                switch (result) {
                    // On success the group join runs on its own thread while the dialog is shown
                    // at once, so the dialog waits for neither the join nor the greeting.
                    case "success": {
                        // 支付成功
                        // 加入群组
                        new Thread(new Runnable() {
                                       @Override
                                       public void run() {
                                           try {
                                               // The join and the greeting share one try block. If
                                               // the join throws, no greeting is sent and a toast
                                               // is posted back to the UI thread.
                                               EMGroupManager.getInstance().joinGroup(order.getEasemobGroupId());
                                               // 发送消息
                                               EMUtil.getInstance().sendMsg(order.getEasemobGroupId(), "大家好，初次入群，多多指教");
                                           } catch (EaseMobException e) {
                                               runOnUiThread(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                       ToastUtil.showTextToast(mContext, "该结伴没有创建聊天群");
                                                   }
                                               });
                                           }
                                       }
                                   }

                        ).

                                start();


                        // Both buttons broadcast the exit action, which closes this screen. The
                        // right one also opens the group chat, passing chat type 2 and the group
                        // id under "userId".
                        DialogUtils.showTvDialog(this, "支付完成", "恭喜您报名成功，如需查看或更改订单请到我的主页-我的订单中查询", "关闭", "去聊天", new DialogUtils.TvOnClickListener() {
                            @Override
                            public void btnOnClick(String TAG, Dialog dialog) {
                                switch (TAG) {
                                    case "leftBtn":
                                        dialog.dismiss();
                                        exitRelease();
                                        break;
                                    case "rightBtn":
                                        dialog.dismiss();
                                        exitRelease();
                                        Intent intent = new Intent(mContext, ChatActivity.class);
                                        intent.putExtra("chatType", 2);
                                        intent.putExtra("userId", order.getEasemobGroupId());
                                        startActivity(intent);
                                        break;
                                }
                            }
                        });
                        break;
                    }
                    case "fail": {
                        // 支付失败
                        SVProgressHUD.showErrorWithStatus(this, "支付失败", SVProgressHUD.SVProgressHUDMaskType.None);
                        // The right button rebuilds the request from the current checkbox state
                        // and total, the same way the pay button does, and starts a new
                        // PaymentTask.
                        DialogUtils.showTvDialog(PayBookingActivity.this, "支付失败", "亲，您的订单支付不成功", "稍后支付", "再试试", new DialogUtils.TvOnClickListener() {
                            @Override
                            public void btnOnClick(String TAG, Dialog dialog) {
                                switch (TAG) {
                                    case "leftBtn":
                                        dialog.dismiss();
                                        break;
                                    case "rightBtn":
                                        int amount = Integer.valueOf(new BigDecimal(orderResponse.getTotalAmount()).toString());
                                        PaymentRequest pr = null;
                                        if (cb_weixin.isChecked()) {
                                            pr = new PaymentRequest(CHANNEL_WECHAT, amount);
                                        }
                                        if (cb_zhifubao.isChecked()) {
                                            pr = new PaymentRequest(CHANNEL_ALIPAY, amount);
                                        }
                                        new PaymentTask().execute(pr);
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        });
                        break;
                    }
                    case "cancel": {
                        // 取消支付
                        SVProgressHUD.showErrorWithStatus(this, "已取消支付", SVProgressHUD.SVProgressHUDMaskType.None);
                        break;
                    }
                    case "invalid": {
                        // 没有安装相应的支付端
                        SVProgressHUD.showErrorWithStatus(this, "没有安装相应的支付端", SVProgressHUD.SVProgressHUDMaskType.None);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Ping++ channel codes sent as PaymentRequest.channel.
     */
    private static final String CHANNEL_WECHAT = "wx";
    private static final String CHANNEL_ALIPAY = "alipay";

    /**
     * Joins the non-null, non-empty parts with newlines under a fixed title. For the charge
     * failure all three parts are set, so the dialog shows three lines.
     */
    public void showMsg(String title, String msg1, String msg2) {
        String str = title;
        if (null != msg1 && msg1.length() != 0) {
            str += "\n" + msg1;
        }
        if (null != msg2 && msg2.length() != 0) {
            str += "\n" + msg2;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

    /**
     * Finishes this activity whenever the "exit.order.group" broadcast arrives, including the one
     * exitRelease sends from this screen.
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PayBookingActivity.this.finish();
        }
    };

    /**
     * Registered here and unregistered in onDestroy, so the receiver also stays active while the
     * activity is paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("exit.order.group");
        registerReceiver(finishReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

    /**
     * Closes this screen indirectly. The broadcast reaches finishReceiver and any other receiver
     * listening for the same action.
     */
    private void exitRelease() {
        Intent intent = new Intent();
        intent.setAction("exit.order.group");
        sendBroadcast(intent);
    }


}

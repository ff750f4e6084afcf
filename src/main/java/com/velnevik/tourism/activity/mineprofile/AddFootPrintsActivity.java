/*
 * Screen for adding one footprint: the user picks a date in a date dialog and types a location.
 * The save button sends both through FootPrintsTool, along with the user ID, the token and a
 * footprint type taken from the launching Intent. onCreate must run initView before initData and
 * initListener, because both use the views it looks up. A response with code 200 closes the
 * screen, and empty fields show a short notice instead of sending.
 */
package com.velnevik.tourism.activity.mineprofile;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.velnevik.tourism.R;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.module.network.FootPrintsTool;
import com.velnevik.tourism.utils.DateDialogUtils;
import com.velnevik.tourism.utils.TourismUtils;
import com.zhy.autolayout.AutoLayout;

import java.io.UnsupportedEncodingException;

/**
 * 功    能：添加足迹页面
 * 是否传参：是
 */
public class AddFootPrintsActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitleTv;
    private View mSave;
    private RelativeLayout mDate;
    private TextView mTimeEd;
    private RelativeLayout mLocationRl;
    private EditText mLocationEd;
    /**
     * Read in initData from the Intent extras UserId, UserToken and tag; tag must be present,
     * because sendNetwork compares mTag without a null check.
     */
    private String mUserId, mToken, mTag;
    private View mBack;
    private DateDialogUtils mDateDialogUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_footprints);
        AutoLayout.getInstance().auto(this, true);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTimeEd = (TextView) findViewById(R.id.activity_add_footprints_time_ed);
        mLocationEd = (EditText) findViewById(R.id.activity_add_footprints_location_ed);
        mTitleTv = (TextView) findViewById(R.id.header_title_tv);
        mBack = findViewById(R.id.header_back_layout);
        mLocationRl = (RelativeLayout) findViewById(R.id.activity_add_footprints_location_rl);
        mDate = (RelativeLayout) findViewById(R.id.activity_add_footprints_date_rl);
        mSave = findViewById(R.id.header_save_layout);

    }

    private void initData() {
        mTitleTv.setText(TourismUtils.getString(R.string.add_footprint_title));
        mSave.setVisibility(View.VISIBLE);
        mUserId = getIntent().getStringExtra("UserId");
        mToken = getIntent().getStringExtra("UserToken");
        mTag = getIntent().getStringExtra("tag");

        // The dialog helper is given mTimeEd, and the listener also writes the chosen date string
        // into it, so sendNetwork reads the date from that view's text.
        mDateDialogUtils = new DateDialogUtils(AddFootPrintsActivity.this, mTimeEd);
        mDateDialogUtils.setChoseDateListener(new DateDialogUtils.ChoseDateListener() {
            @Override
            public void choseDate(String date) {
                mTimeEd.setText(date);
            }
        });
    }


    private void initListener() {
        mSave.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mDate.setOnClickListener(this);
        mLocationEd.setOnClickListener(this);
        mLocationRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_add_footprints_date_rl:
                mDateDialogUtils.showSlDate(AddFootPrintsActivity.this, mDate);
                break;
            case R.id.activity_add_footprints_location_ed:
                // Replaces the hint with a single space so that the old hint no longer shows once
                // the field is tapped.
                mLocationEd.setHint(" ");
                break;
            case R.id.activity_add_footprints_location_rl:
                // Tapping anywhere on the location row makes the field focusable and asks the
                // input method to show the keyboard for it.
                mLocationEd.setFocusable(true);
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.showSoftInput(mLocationEd, 0);
                break;
            case R.id.header_back_layout:
                finish();
                break;
            case R.id.header_save_layout:
                sendNetwork();
                break;
        }
    }

    private void sendNetwork() {
        String mFootTypes;
        // Any tag other than 去过 is sent as 想去, so only these two strings are ever sent.
        if (mTag.equals("去过")) {
            mFootTypes = "去过";
        } else {
            mFootTypes = "想去";
        }
        // This local mDate holds the chosen date text and hides the date-row field of the same
        // name inside this method.
        final String mDate = mTimeEd.getText().toString();
        String mAddress = mLocationEd.getText().toString();
        // Both the date and the address must be non-empty; otherwise nothing is sent and a notice
        // is shown.
        if (!TextUtils.isEmpty(mDate) && !"".equals(mDate) && !TextUtils.isEmpty(mAddress) && !"".equals(mAddress)) {
            try {
                FootPrintsTool.getInstance().sendAddFootPrints(AddFootPrintsActivity.this, mUserId, mToken, mAddress, mDate, mFootTypes, new FootPrintsTool.FootPrintsRequestListener() {

                    @Override
                    public void getResponse(String tag, String response) {
                        Gson gson = new Gson();
                        // Only code 200 closes the screen; any other code leaves it open with no
                        // message.
                        successBean bean = gson.fromJson(response, successBean.class);
                        if (bean.getCode() == 200) {
                            finish();
                        }
                    }

                });
            } catch (UnsupportedEncodingException e) {
                // sendAddFootPrints declares this exception; when it occurs, the error is only
                // printed and the screen stays open.
                e.printStackTrace();
            }

        } else {
            SVProgressHUD.showInfoWithStatus(AddFootPrintsActivity.this, "不能为空", SVProgressHUD.SVProgressHUDMaskType.None);
        }
    }


    /**
     * Gson fills code and message by reflection from the response's JSON keys of the same names.
     */
    class successBean {
        private int code;
        private String message;

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }


    }
}

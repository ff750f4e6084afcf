/*
 * Shows the user privacy and agreement page from its layout and sets the header title in code. The
 * header back area closes the page.
 */
package com.velnevik.tourism.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnevik.tourism.R;
import com.velnevik.tourism.base.BaseActivity;

public class LicenseActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);

        mTitleTv = (TextView) findViewById(R.id.header_title_tv);

        mTitleTv.setText("用户隐私及协议");

        findViewById(R.id.header_back_layout).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only the back area is registered, so no other id reaches this switch.
        switch (v.getId()) {
            case R.id.header_back_layout:
                finish();
                break;
            default:
                break;
        }
    }
}

/*
 * Shows one text field and hands its contents back to the caller. The tick button puts the text
 * under the "edittext" extra with Constants.EDITRESULTCODE and finishes. Back finishes without
 * setting a result, so Android reports RESULT_CANCELED to the caller.
 */
package com.velnevik.tourism.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velnevik.tourism.R;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.utils.Constants;

/**
 * 编辑界面
 */
public class EditActivity extends BaseActivity {
    private TextView mTitleTv;
    private EditText mEditText;
    private View mTickRl;
    private View mBackRl;
    private String mTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_activity);
        // Reads the "edit_extra" string from the launching intent before the views are set up.
        mTag = getIntent().getStringExtra("edit_extra");

        initView();
        initData();
        initListener();

    }

    private void initView() {

        mEditText = (EditText) findViewById(R.id.edit_activity_ed);
        mTitleTv = (TextView) findViewById(R.id.header_title_tv);
        mTickRl = findViewById(R.id.header_tick_layout);
        mBackRl = findViewById(R.id.header_back_layout);
    }

    private void initData() {
        mTickRl.setVisibility(View.VISIBLE);
        mTitleTv.setVisibility(View.VISIBLE);
        // The field always starts empty. Nothing from the intent is used to fill it.
        mEditText.setText("");
    }

    private void initListener() {

        mBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTickRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Empty input is still returned, as "".
                String text = mEditText.getText().toString();
                intent.putExtra("edittext", text);
                setResult(Constants.EDITRESULTCODE, intent);
                finish();
            }
        });
    }

}

/*
 * Main screen that switches between three tab fragments through a RadioGroup. FragTabUtils is
 * given the fragments and their indicator layouts in the same order: recommend, partner, mine. A
 * logoff receiver is registered in onCreate and unregistered in onDestroy, so the screen closes
 * when that broadcast arrives while it exists.
 */
package com.velnevik.tourism.activity.maintabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velnevik.tourism.R;
import com.velnevik.tourism.activity.mineprofile.EdtProfileDialogActivity;
import com.velnevik.tourism.base.BaseActivity;
import com.velnevik.tourism.receiver.BroadcastUtil;
import com.velnevik.tourism.utils.FragTabUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：推荐、约伴、我的三个标签页
 */
public class MainActivity extends BaseActivity {

    /**
     * Kept as a field so onCreate can check the third button for new users.
     */
    private RadioGroup rg_tabs;

    /**
     * 退出登录（SettingActivity 发出）时关闭主界面
     */
    private BroadcastReceiver logoffReceiver = new BroadcastReceiver() {
        // Any intent delivered to this receiver finishes the screen; the intent is not inspected.
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rg_tabs = (RadioGroup) findViewById(R.id.rg_tabs);
        // This order must match the indicators below and the RadioGroup's children, because child
        // 2 is later used as the "mine" tab.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new FragmentRecommend());
        fragments.add(new FragmentPartner());
        fragments.add(new FragmentMine());
        List<LinearLayout> indicators = new ArrayList<>();
        indicators.add((LinearLayout) findViewById(R.id.layout_tab_recommend));
        indicators.add((LinearLayout) findViewById(R.id.layout_tab_partner));
        indicators.add((LinearLayout) findViewById(R.id.layout_tab_mine));
        // Built only for its side effects; no reference is kept.
        new FragTabUtils(fragments, rg_tabs, getSupportFragmentManager(), R.id.layout_main_content, indicators);
        // Pairs with unregisterReceiver in onDestroy, since registering and not unregistering
        // would leak the receiver.
        BroadcastUtil.registLogoffBroadcast(this, logoffReceiver);
        // 刚注册的用户直接进入“我的”，先完善资料
        if (getIntent().getIntExtra("fromregist", 0) == 1) {
            ((RadioButton) rg_tabs.getChildAt(2)).setChecked(true);
        }
    }

    /**
     * 头像为空时弹出完善资料的对话框
     */
    public void showProfileEdtAlertDialog() {
        // Always starts the dialog activity; the check for an empty avatar is left to the caller.
        startActivity(new Intent(this, EdtProfileDialogActivity.class));
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration made in onCreate.
        unregisterReceiver(logoffReceiver);
        super.onDestroy();
    }
}

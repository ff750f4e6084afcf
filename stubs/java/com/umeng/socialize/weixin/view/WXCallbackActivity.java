// Stand-in for the Umeng social SDK's com.umeng.socialize.weixin.view.WXCallbackActivity: the
// screen the WeChat client returns to; with no WeChat client it only closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

/*
 * Activity that inherits all behaviour from the Umeng WXCallbackActivity and adds no members.
 */
package com.velnevik.tourism.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}

/*
 * Subclasses the Umeng Weibo share callback activity and adds nothing of its own.
 */
package com.velnevik.tourism;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity{

	//新浪微博分享回调

}

/*
 * Subclasses BaseDatumBean without adding any fields or methods, so it carries exactly the
 * inherited data.
 */
package com.velnevik.tourism.activity.friends.bean;

import com.velnevik.tourism.bean.BaseDatumBean;

public class UserInfoBean extends BaseDatumBean {

}

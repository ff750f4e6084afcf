/*
 * Adds a string easemobUserId and an int recommend value to MineDatumBean, each with a plain
 * getter and setter; RecommendUserAdapter reads the avatar URL and nickname through this type.
 */
package com.velnevik.tourism.activity.maintabs.beans;

import com.velnevik.tourism.bean.MineDatumBean;

public class RecommendUserBean extends MineDatumBean {
    private String easemobUserId;
    private int recommend;

    public String getEasemobUserId() {
        return easemobUserId;
    }

    public void setEasemobUserId(String easemobUserId) {
        this.easemobUserId = easemobUserId;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }
}

/*
 * Groups six lists for one recommendation result: three of RecommendBean (adList, adDestination,
 * recommend) and one each of ActivityBean, GroupItemBean and RecommendUserBean, each with a plain
 * getter and setter.
 */
package com.velnevik.tourism.activity.maintabs.beans;

import com.velnevik.tourism.bean.ActivityBean;
import com.velnevik.tourism.bean.GroupItemBean;

import java.util.ArrayList;

public class RecommendResultBean {
    private ArrayList<RecommendBean> adList;
    private ArrayList<RecommendBean> adDestination;
    private ArrayList<RecommendBean> recommend;
    private ArrayList<ActivityBean> activity;
    private ArrayList<GroupItemBean> groupTour;
    private ArrayList<RecommendUserBean> user;

    /**
     * Getters return the stored list itself, not a copy, so a caller that changes it changes this
     * bean's data; each field stays null unless it is set.
     */
    public ArrayList<RecommendBean> getAdList() {
        return adList;
    }

    public void setAdList(ArrayList<RecommendBean> ad_list) {
        this.adList = ad_list;
    }

    public ArrayList<RecommendBean> getAdDestination() {
        return adDestination;
    }

    public void setAdDestination(ArrayList<RecommendBean> ad_destination) {
        this.adDestination = ad_destination;
    }

    public ArrayList<RecommendBean> getRecommend() {
        return recommend;
    }

    public void setRecommend(ArrayList<RecommendBean> recommend) {
        this.recommend = recommend;
    }

    public ArrayList<ActivityBean> getActivity() {
        return activity;
    }

    public void setActivity(ArrayList<ActivityBean> activity) {
        this.activity = activity;
    }

    public ArrayList<GroupItemBean> getGroupTour() {
        return groupTour;
    }

    public void setGroupTour(ArrayList<GroupItemBean> group_tour) {
        this.groupTour = group_tour;
    }

    /**
     * This is the kind of list that RecommendUserAdapter pages through in groups of eight.
     */
    public ArrayList<RecommendUserBean> getUser() {
        return user;
    }

    public void setUser(ArrayList<RecommendUserBean> user) {
        this.user = user;
    }
}

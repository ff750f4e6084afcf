/*
 * Carries the fields sent when publishing or drafting a backpacking trip. It also holds
 * server-side fields such as activity id, creation time, chat group id, period and counters that
 * come back with a saved trip. It is a plain mutable holder: each setter stores the value as given
 * and each getter returns it, with no validation of the rules listed in the class comment.
 */
package com.velnevik.tourism.bean;

import java.io.Serializable;

/**
 * 发布背包游提交时的JavaBean
 * <p>
 * 接口文档说明(新建背包游接口):
 * classify	背包游标签, 旅游与探险，努力工作，美食与美景	true
 * createBy	创建人id, 用户信息中拿到	true
 * description	活动描述,不能超过100个视觉位	true
 * from	出发地 多个地点用“,”分隔	true
 * to	目的地 多个地点用“,”分隔	true
 * period	天数	true
 * startDate	出行日期	true
 * labels	活动标签, 用,号分隔	false
 * releaseState	发布状态， PUBLISH为发布，DRAFT为暂存	true
 * requiredVerify	申请是否需要审核	true
 * allowActivityRed	是否允许领红包	true
 * attention	注意事项, 提供几个选项，用当前选项隔开，如有其他自行填写1	true
 */

public class ReleaseBackpacking implements Serializable {
    private String from;
    private String to;
    /**
     * startDate is a long, so a missing date reads as 0 rather than null; the same holds for
     * createBy.
     */
    private long startDate;
    private String description;
    private long createBy;
    private String classify;
    /**
     * releaseState is a free string; nothing here restricts it to the two states described above.
     */
    private String releaseState;
    /**
     * Both flags are primitive booleans that default to false, and their getters use the is
     * prefix.
     */
    private boolean requiredVerify;
    private boolean allowActivityRed;
    /**
     * attention and labels are single strings; any separators inside them are left for callers to
     * split.
     */
    private String attention;
    private String labels;

    /**
     * The fields from here on are not in the submission list above, and they stay at 0 until set.
     */
    private long activityId;
    private long createAt;
    /**
     * easemobGroupId is a long here, while GroupTour keeps its chat group id as a String.
     */
    private long easemobGroupId;
    /**
     * period counts days as an int; nothing checks it against startDate.
     */
    private int period;
    private int viewed;
    private int recommend;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getCreateBy() {
        return createBy;
    }

    public void setCreateBy(long createBy) {
        this.createBy = createBy;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getReleaseState() {
        return releaseState;
    }

    public void setReleaseState(String releaseState) {
        this.releaseState = releaseState;
    }

    public boolean isRequiredVerify() {
        return requiredVerify;
    }

    public void setRequiredVerify(boolean requiredVerify) {
        this.requiredVerify = requiredVerify;
    }

    public boolean isAllowActivityRed() {
        return allowActivityRed;
    }

    public void setAllowActivityRed(boolean allowActivityRed) {
        this.allowActivityRed = allowActivityRed;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }


    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public long getEasemobGroupId() {
        return easemobGroupId;
    }

    public void setEasemobGroupId(long easemobGroupId) {
        this.easemobGroupId = easemobGroupId;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getViewed() {
        return viewed;
    }

    public void setViewed(int viewed) {
        this.viewed = viewed;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }
}

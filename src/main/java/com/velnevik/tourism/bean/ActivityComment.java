/*
 * Write-only payload for posting a comment on an activity: the caller fills the ids, text and date
 * through setters, and Gson reads the private fields directly when serialising.
 */
package com.velnevik.tourism.bean;

/**
 * 发表留言时提交的内容（Gson 序列化）。createAt 是格式化后的日期文字，如 "2016年06月01日"。
 */
public class ActivityComment {

    private long activityId;
    private long createBy;
    private String content;
    private String createAt;

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public void setCreateBy(long createBy) {
        this.createBy = createBy;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }
}

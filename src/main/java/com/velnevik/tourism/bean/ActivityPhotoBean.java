/*
 * Holds one photo attached to an activity, identified by photoId and pointing back through
 * activityId and createBy. photoPath and photoUrl are kept as separate strings with independent
 * setters.
 */
package com.velnevik.tourism.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ActivityPhotoBean implements Serializable {
    private long photoId;//图片id
    private long activityId;
    private long createBy;
    private String photoPath;//图片地址
    private String photoUrl;//url
    private long createAt;
    /**
     * fastjson maps the JSON key "default" onto this field, because default is a Java keyword and
     * cannot be a field name. ActivityBean.isDefaultPhoto treats only the value 1 as flagged.
     */
    @JSONField(name = "default")
    private int isDefault;

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public long getCreateBy() {
        return createBy;
    }

    public void setCreateBy(long createBy) {
        this.createBy = createBy;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}

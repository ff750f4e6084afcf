package com.velnevik.tourism.bean;

import java.io.Serializable;

/**
 * 相册中的一张照片。Serializable so a list of them can be passed to the image browser.
 */
public class PhotoBean implements Serializable {

    private int photoId;
    private String photoUrl;
    /**
     * 上传时间，毫秒；相册按天分组
     */
    private long createAt;

    public int getPhotoId() {
        return photoId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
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
}

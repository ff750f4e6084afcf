/*
 * Plain holder for one verification record: a real name, an ID card number, a picture's path and
 * URL, a user id, a creation time and a status code. Each field has only a setter and a getter,
 * with no logic, and unlike ActivityBean and BaseDatumBean the class does not implement
 * Serializable.
 */
package com.velnevik.tourism.bean;

public class AuthenticationBean {
    private String picturePath;
    private String realName;
    private String idCard;
    private String pictureUrl;
    /**
     * An int id, matching FollowListBean, whereas BaseDatumBean stores userId as a String, so
     * comparing the two needs a conversion.
     */
    private int userId;
    private long createAt;
    private int status;

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public int getUserId() {
        return userId;
    }

    public long getCreateAt() {
        return createAt;
    }

    public int getStatus() {
        return status;
    }
}

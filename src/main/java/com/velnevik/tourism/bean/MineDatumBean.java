/*
 * Models a user's personal profile: account identifiers, contact and password strings, nickname,
 * gender, area, signatures, school, career, avatar and background locations, an availability flag,
 * a birthday and a creation time. Every field is public and also has a getter and setter, so code
 * may read or write it either way and both reach the same value. The setters add no checks.
 */
package com.velnevik.tourism.bean;

import java.io.Serializable;

/**
 * 我的页面个人资料的详情，model类
 */

public class MineDatumBean implements Serializable {

    /**
     * createAt and birthday are longs, so an absent value reads as 0 rather than null.
     */
    public long createAt;

    /**
     * userId is an int here, unlike the long user ids compared in GroupItemBean.isFavorite.
     */
    public int userId;

    public String username;

    /**
     * mobileNum and password are plain strings held as given; the bean does no formatting.
     */
    public String mobileNum;

    public String password;

    public String nickname;

    /**
     * gender is free text, and no set of allowed values is enforced here.
     */
    public String gender;

    /**
     * area is a string with no fixed format.
     */
    public String area;

    /**
     * personalSignature : 单身
     * school : 我的大学
     * travelSignature : 启程，做一个周游列国的人！
     */

    public String personalSignature;
    public String school;
    public String travelSignature;

    /**
     * avatarUrl : null
     * avatarPath : /avatar/user1/dog16.png
     */

    public String avatarUrl;
    /**
     * Avatar and background each come as a path and a separate URL field. Either may be null
     * independently, as the sample values above show.
     */
    public String avatarPath;

    /**
     * career : 测试中
     * backgroundPath : /background/user1/dog27.jpg
     * background : null
     * available : true
     */

    public String career;
    public String backgroundPath;
    public String background;
    /**
     * available is a primitive boolean, so it defaults to false when never set; isAvailable
     * follows the bean naming used for boolean getters.
     */
    public boolean available;

    public long birthday;

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public void setTravelSignature(String travelSignature) {
        this.travelSignature = travelSignature;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPersonalSignature(String personalSignature) {
        this.personalSignature = personalSignature;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getArea() {
        return area;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public String getCareer() {
        return career;
    }

    public String getTravelSignature() {
        return travelSignature;
    }

    public String getGender() {
        return gender;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public boolean isAvailable() {
        return available;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public int getUserId() {
        return userId;
    }

    public long getCreateAt() {
        return createAt;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public String getPassword() {
        return password;
    }

    public String getPersonalSignature() {
        return personalSignature;
    }

    public String getSchool() {
        return school;
    }

    public String getBackground() {
        return background;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUsername() {
        return username;
    }
}

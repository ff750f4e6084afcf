/*
 * Flat user record holding identity, contact details, profile text, image paths and URLs, two
 * timestamps and an available flag, with one setter and one getter per field and no logic. It has
 * the same eighteen fields as ActivityBean.AuthorEntity in a different order. It is a top-level
 * class that does not implement Serializable.
 */
package com.velnevik.tourism.bean;

public class FollowListBean {

    /**
     * birthday and createAt are longs with no unit or conversion applied here; both stay 0 when
     * never set.
     */
    private long birthday;
    private String area;
    private String backgroundPath;
    private String career;
    private String travelSignature;
    private String gender;
    private String avatarUrl;
    /**
     * Read through isAvailable here, whereas AuthorEntity names the getter for the same flag
     * getAvailable. Code that copies between the two must use the differing names.
     */
    private boolean available;
    private String avatarPath;
    /**
     * An int id like AuthorEntity.userId, while BaseDatumBean keeps userId as a String.
     */
    private int userId;
    private long createAt;
    /**
     * Stored and returned as a plain string with no transformation, like mobileNum.
     */
    private String password;
    private String mobileNum;
    private String personalSignature;
    private String school;
    private String background;
    private String nickname;
    private String username;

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

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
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

    public long getBirthday() {
        return birthday;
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

    public String getPassword() {
        return password;
    }

    public String getMobileNum() {
        return mobileNum;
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

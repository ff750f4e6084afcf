/*
 * Holds a user's profile summary with social counts (followers, follows, favorites), a followed
 * flag and a verification code. Apart from accessors, its one piece of logic is getVerifyStatu,
 * which turns validStatus into a display label. userId is a String here, and labels is an untyped
 * List<?> declared further down among the methods.
 */
package com.velnevik.tourism.bean;

import java.io.Serializable;
import java.util.List;

public class BaseDatumBean implements Serializable {


    private int followers;
    private int validStatus;
    private String background;
    private String nickname;
    private int age;
    /**
     * Public, unlike every other field here, so code can read or write it directly without going
     * through its accessors.
     */
    public String personalSignature;
    private boolean followed;
    private String travelSignature;
    private int favorites;
    private int follows;
    private String gender;
    private String avatarUrl;
    private String userId;
    private String username;
    private String password;
    private String easemobUserId;

    public String getEasemobUserId() {
        return easemobUserId;
    }

    public void setEasemobUserId(String easemobUserId) {
        this.easemobUserId = easemobUserId;
    }

    public String getPersonalSignature() {
        return personalSignature;
    }

    public void setPersonalSignature(String personalSignature) {
        this.personalSignature = personalSignature;
    }

    public void setFavorites(int favorites) {
        this.favorites = favorites;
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

    public void setFollows(int follows) {
        this.follows = follows;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }


    /**
     * Accepts a list of any element type and stores the reference as given. getLabels hands it
     * back the same way, so callers must cast the elements themselves.
     */
    public void setLabels(List<?> labels) {
        this.labels = labels;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public void setValidStatus(int validStatus) {
        this.validStatus = validStatus;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getFavorites() {
        return favorites;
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

    public int getFollows() {
        return follows;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isFollowed() {
        return followed;
    }

    public List<?> getLabels() {
        return labels;
    }

    private List<?> labels;

    public int getFollowers() {
        return followers;
    }

    public int getValidStatus() {
        return validStatus;
    }

    public String getBackground() {
        return background;
    }

    public String getNickname() {
        return nickname;
    }

    public int getAge() {
        return age;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Maps validStatus to a label: -1 gives 审核失败 and 1 gives 已认证. 0 and every other value give
     * 未认证; for example, a validStatus of 2 yields 未认证.
     */
    public String getVerifyStatu() {
        if (validStatus == -1) {
            return "审核失败";
        } else if (validStatus == 1) {
            return "已认证";
        } else if (validStatus == 0) {
            // The 0 branch and this fallback return the same label, so any value outside -1 and 1
            // reads the same as 0.
            return "未认证";
        } else {
            return "未认证";
        }
    }
}

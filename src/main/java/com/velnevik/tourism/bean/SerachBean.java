/*
 * Wraps a list of user profile entries. Each entry has an area, background path, career,
 * signatures, gender, avatar, availability flag, user id, creation time, password, mobile number,
 * school, background and nickname. The list is reached only through setCategoryList and
 * getCategoryList, which store and return the same reference. CategoryListEntity is an inner
 * class, not a static one, so each entry is tied to an enclosing SerachBean instance.
 */
package com.velnevik.tourism.bean;

import java.util.List;

public class SerachBean {

    /**
     * Null until setCategoryList runs, so callers iterating it need a null check.
     */
    private List<CategoryListEntity> categoryList;

    public void setCategoryList(List<CategoryListEntity> categoryList) {
        this.categoryList = categoryList;
    }

    public List<CategoryListEntity> getCategoryList() {
        return categoryList;
    }

    /**
     * Because the class is non-static, an entry can only be created through an existing
     * SerachBean, as outer.new CategoryListEntity(), and it keeps a hidden reference to that outer
     * object. Neither class implements Serializable, unlike FootPrintsBean and its entries.
     */
    public class CategoryListEntity {
        /**
         * These mirror MineDatumBean's profile fields but lack username and birthday. Here they
         * are private and are reached only through the accessors.
         */
        private String area;
        private String backgroundPath;
        private String career;
        private String travelSignature;
        private String gender;
        private String avatarUrl;
        /**
         * available is a primitive boolean and defaults to false when absent.
         */
        private boolean available;
        private String avatarPath;
        /**
         * userId is an int and createAt is a long; both read as 0 when unset.
         */
        private int userId;
        private long createAt;
        private String password;
        private String mobileNum;
        private String personalSignature;
        private String school;
        private String background;
        private String nickname;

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

        /**
         * This boolean getter uses the is prefix, as bean conventions expect for primitive
         * booleans.
         */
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
    }
}

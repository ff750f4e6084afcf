/*
 * Holds one activity as a nested graph: the activity record, its author, members, favorites,
 * photos and comments, each a Serializable holder filled through setters. Callers set the fields
 * and then query the aggregate. isJoin scans members for a user id, and isDefaultPhoto collects
 * the URLs of flagged photos. equals and hashCode combine the same five references (activity,
 * author, members, comments and favorites), so photos play no part in equality. The five static
 * nested classes have only fields, accessors and, for MembersEntity, constructors, and none
 * overrides equals, so their instances compare by identity.
 */
package com.velnevik.tourism.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization of an instance needs every field value to be serializable as well. Each
 * nested type and ActivityPhotoBean implement Serializable, but any List implementation a caller
 * passes in must also be serializable.
 */
public class ActivityBean implements Serializable {

    private ActivityEntity activity;//活动表

    private AuthorEntity author;//活动作者用户表
    /**
     * Read by isJoin and included in equals and hashCode.
     */
    private List<MembersEntity> members;//成员



    /**
     * Entries are user profiles (FavoritesEntity), not activity records; the list takes part in
     * equals and hashCode.
     */
    private List<FavoritesEntity> favorites;
    /**
     * The only collection left out of equals and hashCode; isDefaultPhoto is its one reader here.
     */
    private List<ActivityPhotoBean> photos;//活动图片表

    private List<CommentsEntity> comments;//活动评论表

    public List<CommentsEntity> getComments() {
        return comments;
    }

    /**
     * Like every setter in this class, this stores the caller's reference without copying. Later
     * changes to that list show through this bean and change its hashCode.
     */
    public void setComments(List<CommentsEntity> comments) {
        this.comments = comments;
    }

    public List<FavoritesEntity> getFavorites() {
        return favorites;
    }

    public void setFavorites(List<FavoritesEntity> favorites) {
        this.favorites = favorites;
    }

    public void setActivity(ActivityEntity activity) {
        this.activity = activity;
    }

    public void setAuthor(AuthorEntity author) {
        this.author = author;
    }

    public void setMembers(List<MembersEntity> members) {
        this.members = members;
    }

    public ActivityEntity getActivity() {
        return activity;
    }

    public AuthorEntity getAuthor() {
        return author;
    }

    public List<MembersEntity> getMembers() {
        return members;
    }

    public List<ActivityPhotoBean> getPhotos() {
        return photos;
    }

    public void setPhotos(List<ActivityPhotoBean> photos) {
        this.photos = photos;
    }

    //得到是否默认图片地址集合
    public List<String> isDefaultPhoto() {
        // Returns null, not an empty list, when photos is null or empty. A non-empty photos list
        // with no flagged entry yields an empty list, so callers must handle both results.
        // Example: flags 1, 0, 1 give the first and third photoUrl in list order.
        List<String> mList = null;
        if (photos != null && photos.size() != 0) {
            mList = new ArrayList<>();
            for (ActivityPhotoBean entity : photos) {
                // Only the exact value 1 counts, so a flag of 2 or -1 is skipped just like 0.
                if (entity.getIsDefault() == 1) {
                    mList.add(entity.getPhotoUrl());
                }
            }
        }
        return mList;
    }

    /**
     * Null-safe field-by-field comparison: two nulls match, and a null against a non-null does
     * not. Because the nested entity classes do not override equals, activity and author match
     * only when they are the same instance. The lists match only when they hold the same instances
     * in the same order. Two beans that differ only in photos are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // ActivityBean.
        if (o == null || getClass() != o.getClass()) return false;

        ActivityBean that = (ActivityBean) o;

        if (activity != null ? !activity.equals(that.activity) : that.activity != null)
            return false;
        if (author != null ? !author.equals(that.author) : that.author != null) return false;
        if (members != null ? !members.equals(that.members) : that.members != null) return false;
        if (comments != null ? !comments.equals(that.comments) : that.comments != null)
            return false;
        return favorites != null ? favorites.equals(that.favorites) : that.favorites == null;

    }

    /**
     * Combines the same five fields in the same order as equals, so equal beans hash alike; a null
     * field contributes 0. Example: an activity hashing to 1 with the rest null gives 1, then 31,
     * 961, 29791 and 923521. Larger values wrap around in int arithmetic without error. Adding to
     * a stored list after the bean is placed in a HashSet changes its hash.
     */
    @Override
    public int hashCode() {
        int result = activity != null ? activity.hashCode() : 0;
        result = 31 * result + (author != null ? author.hashCode() : 0);
        result = 31 * result + (members != null ? members.hashCode() : 0);
        result = 31 * result + (comments != null ? comments.hashCode() : 0);
        result = 31 * result + (favorites != null ? favorites.hashCode() : 0);
        return result;
    }

    /**
     * 当前用户是否已是活动成员
     *
     * @param userId 当前用户id
     * @return true为已加入
     */
    public boolean isJoin(long userId) {
        // Scans members in order, comparing primitive long ids, and stops at the first match. Null
        // or empty members gives false. Example: members with ids 5 and 9 and userId 9 return true
        // on the second check; userId 7 returns false after both.
        boolean isJoin = false;
        if (members != null && members.size() != 0) {
            for (MembersEntity entity : members) {
                if (entity.getUserId() == userId) {
                    isJoin = true;
                    break;
                }
            }
        }
        return isJoin;
    }

    /**
     * Flat record of one activity. createBy holds the author's id as an int, while members carry
     * long ids, which is the type isJoin compares.
     */
    public static class ActivityEntity implements Serializable {
        private int activityId;//活动id
        private String easemobGroupId;//群id
        private int createBy;//活动作者id
        private String from;//起点
        private String to;//终点
        private String description;//描述
        private long startDate;//开始时间
        private long endDate;//结束时间
        private String labels;//标签
        private long createAt;//创建时间
        private int viewed;//页面访问量
        private int period;//周期
        private int recommend;//是否推荐
        private String classify;//分类
        private String releaseState;//发布状态
        private boolean requiredVerify;//是否验证
        private boolean allowTel;//是否允许电话
        private boolean allowActivityRed;//是否允许活动红包

        /**
         * Each of the three boolean flags has both an is- accessor and a get- accessor further
         * down, and both return the same field. Renaming a flag means updating both methods.
         */
        public boolean isRequiredVerify() {
            return requiredVerify;
        }

        public boolean isAllowTel() {
            return allowTel;
        }

        public boolean isAllowActivityRed() {
            return allowActivityRed;
        }

        public String getEasemobGroupId() {
            return easemobGroupId;
        }

        public void setEasemobGroupId(String easemobGroupId) {
            this.easemobGroupId = easemobGroupId;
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

        public int getPeriod() {
            return period;
        }

        public void setPeriod(int period) {
            this.period = period;
        }

        public String getLabels() {
            return labels;
        }

        public void setLabels(String labels) {
            this.labels = labels;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setTo(String to) {
            this.to = to;
        }

        public void setStartDate(long startDate) {
            this.startDate = startDate;
        }

        public void setEndDate(long endDate) {
            this.endDate = endDate;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setCreateBy(int createBy) {
            this.createBy = createBy;
        }

        public void setClassify(String classify) {
            this.classify = classify;
        }

        public void setReleaseState(String releaseState) {
            this.releaseState = releaseState;
        }

        public void setRequiredVerify(boolean requiredVerify) {
            this.requiredVerify = requiredVerify;
        }

        public void setAllowTel(boolean allowTel) {
            this.allowTel = allowTel;
        }

        public void setAllowActivityRed(boolean allowActivityRed) {
            this.allowActivityRed = allowActivityRed;
        }

        public void setActivityId(int activityId) {
            this.activityId = activityId;
        }

        public void setCreateAt(long createAt) {
            this.createAt = createAt;
        }

        public String getFrom() {
            return from;
        }

        public String getTo() {
            return to;
        }

        public long getStartDate() {
            return startDate;
        }

        public long getEndDate() {
            return endDate;
        }

        public String getDescription() {
            return description;
        }

        public int getCreateBy() {
            return createBy;
        }

        public String getClassify() {
            return classify;
        }

        public String getReleaseState() {
            return releaseState;
        }

        public boolean getRequiredVerify() {
            return requiredVerify;
        }

        public boolean getAllowTel() {
            return allowTel;
        }

        public boolean getAllowActivityRed() {
            return allowActivityRed;
        }

        public int getActivityId() {
            return activityId;
        }

        public long getCreateAt() {
            return createAt;
        }
    }

    /**
     * Full user record of the activity's creator, including password and mobileNum as plain
     * strings. avatarUrl and avatarPath, and background and backgroundPath, are separate fields
     * with independent setters, so nothing keeps each pair consistent.
     */
    public static class AuthorEntity implements Serializable {
        private int userId;
        private String mobileNum;
        private String username;
        private String nickname;
        private long birthday;
        private String gender;
        private String area;
        private String career;
        private String school;
        private String travelSignature;
        private String personalSignature;
        private String avatarUrl;
        private long createAt;
        private boolean available;
        private String password;
        private String background;
        private String avatarPath;
        private String backgroundPath;

        public void setPassword(String password) {
            this.password = password;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setMobileNum(String mobileNum) {
            this.mobileNum = mobileNum;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setBirthday(long birthday) {
            this.birthday = birthday;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setCareer(String career) {
            this.career = career;
        }

        public void setSchool(String school) {
            this.school = school;
        }

        public void setTravelSignature(String travelSignature) {
            this.travelSignature = travelSignature;
        }

        public void setPersonalSignature(String personalSignature) {
            this.personalSignature = personalSignature;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setCreateAt(long createAt) {
            this.createAt = createAt;
        }

        public void setAvailable(boolean available) {
            this.available = available;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public void setAvatarPath(String avatarPath) {
            this.avatarPath = avatarPath;
        }

        public void setBackgroundPath(String backgroundPath) {
            this.backgroundPath = backgroundPath;
        }

        public String getPassword() {
            return password;
        }

        public int getUserId() {
            return userId;
        }

        public String getMobileNum() {
            return mobileNum;
        }

        public String getUsername() {
            return username;
        }

        public String getNickname() {
            return nickname;
        }

        public long getBirthday() {
            return birthday;
        }

        public String getGender() {
            return gender;
        }

        public String getArea() {
            return area;
        }

        public String getCareer() {
            return career;
        }

        public String getSchool() {
            return school;
        }

        public String getTravelSignature() {
            return travelSignature;
        }

        public String getPersonalSignature() {
            return personalSignature;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public long getCreateAt() {
            return createAt;
        }

        public boolean getAvailable() {
            return available;
        }

        public String getBackground() {
            return background;
        }

        public String getAvatarPath() {
            return avatarPath;
        }

        public String getBackgroundPath() {
            return backgroundPath;
        }
    }

    /**
     * One participant. userId is a long here, the type isJoin compares against, whereas
     * AuthorEntity and FavoritesEntity use int ids.
     */
    public static class MembersEntity implements Serializable {
        private long userId;
        private String easemobUserId;
        private String mobileNum;
        private int recommend;
        private String nickname;
        private int countryCode;
        private String area;
        private String travelSignature;
        private String personalSignature;
        private String avatarUrl;
        private String password;
        private long createAt;
        private boolean available;

        /**
         * Leaves every field at its Java default (0, null or false) until the setters are called.
         */
        public MembersEntity() {
        }

        /**
         * Sets only the four identity and display fields. The argument order puts easemobUserId
         * before userId. Everything else stays at its default; for example, available is false
         * until setAvailable is called.
         */
        public MembersEntity(String easemobUserId, long userId, String avatarUrl, String nickname) {
            this.easemobUserId = easemobUserId;
            this.userId = userId;
            this.avatarUrl = avatarUrl;
            this.nickname = nickname;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getTravelSignature() {
            return travelSignature;
        }

        public void setTravelSignature(String travelSignature) {
            this.travelSignature = travelSignature;
        }

        public String getPersonalSignature() {
            return personalSignature;
        }

        public void setPersonalSignature(String personalSignature) {
            this.personalSignature = personalSignature;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public int getRecommend() {
            return recommend;
        }

        public void setRecommend(int recommend) {
            this.recommend = recommend;
        }

        public int getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(int countryCode) {
            this.countryCode = countryCode;
        }

        /**
         * Both isAvailable and getAvailable further down return this same field.
         */
        public boolean isAvailable() {
            return available;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public void setMobileNum(String mobileNum) {
            this.mobileNum = mobileNum;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setCreateAt(long createAt) {
            this.createAt = createAt;
        }

        public void setAvailable(boolean available) {
            this.available = available;
        }

        public void setEasemobUserId(String easemobUserId) {
            this.easemobUserId = easemobUserId;
        }

        public String getPassword() {
            return password;
        }

        public long getUserId() {
            return userId;
        }

        public String getMobileNum() {
            return mobileNum;
        }

        public String getArea() {
            return area;
        }

        public long getCreateAt() {
            return createAt;
        }

        public boolean getAvailable() {
            return available;
        }

        public String getEasemobUserId() {
            return easemobUserId;
        }

    }

    /**
     * One comment on an activity. activityId points back to ActivityEntity.activityId and createBy
     * to the commenter's id, both as int. avatarUrl and nickname are stored on the comment itself,
     * so each comment carries its own display data independent of members.
     */
    public static class CommentsEntity implements Serializable {
        private int id;
        private int activityId;
        private int createBy;
        private String content;
        private String avatarUrl;
        private String nickname;
        private long createAt;

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setActivityId(int activityId) {
            this.activityId = activityId;
        }

        public void setCreateBy(int createBy) {
            this.createBy = createBy;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateAt(long createAt) {
            this.createAt = createAt;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getActivityId() {
            return activityId;
        }

        public int getCreateBy() {
            return createBy;
        }

        public String getContent() {
            return content;
        }

        public long getCreateAt() {
            return createAt;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * User profile with the same fields as AuthorEntity except username and birthday. Nothing here
     * ties an entry to the activity beyond its place in the favorites list.
     */
    public static class FavoritesEntity implements Serializable {
        private String password;
        private String nickname;
        private int userId;
        private String mobileNum;
        private String area;
        private String career;
        private String school;
        private String travelSignature;
        private String personalSignature;
        private String avatarUrl;
        private String background;
        private boolean available;
        private long createAt;
        private String gender;
        private String avatarPath;
        private String backgroundPath;

        public void setPassword(String password) {
            this.password = password;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setMobileNum(String mobileNum) {
            this.mobileNum = mobileNum;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setCareer(String career) {
            this.career = career;
        }

        public void setSchool(String school) {
            this.school = school;
        }

        public void setTravelSignature(String travelSignature) {
            this.travelSignature = travelSignature;
        }

        public void setPersonalSignature(String personalSignature) {
            this.personalSignature = personalSignature;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setCreateAt(long createAt) {
            this.createAt = createAt;
        }

        public void setAvailable(boolean available) {
            this.available = available;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public void setAvatarPath(String avatarPath) {
            this.avatarPath = avatarPath;
        }

        public void setBackgroundPath(String backgroundPath) {
            this.backgroundPath = backgroundPath;
        }

        public String getPassword() {
            return password;
        }

        public int getUserId() {
            return userId;
        }

        public String getMobileNum() {
            return mobileNum;
        }

        public String getNickname() {
            return nickname;
        }

        public String getGender() {
            return gender;
        }

        public String getArea() {
            return area;
        }

        public String getCareer() {
            return career;
        }

        public String getSchool() {
            return school;
        }

        public String getTravelSignature() {
            return travelSignature;
        }

        public String getPersonalSignature() {
            return personalSignature;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public long getCreateAt() {
            return createAt;
        }

        public boolean getAvailable() {
            return available;
        }

        public String getBackground() {
            return background;
        }

        public String getAvatarPath() {
            return avatarPath;
        }

        public String getBackgroundPath() {
            return backgroundPath;
        }
    }

}

/*
 * Holds the details of one activity: the activity itself, its author, and lists of members,
 * favorites, comments and photos, each held as a serializable nested entity with plain accessors.
 * Three query methods read the stored lists against the caller's input: isJoin scans members and
 * isFavorite scans favorites for a matching userId, while isDefaultPhoto collects the URLs of
 * photos flagged as default. Nothing in the class fills the lists; until a setter stores them they
 * are null, and the queries then answer false or null. MembersEntity repeats the bean's six
 * aggregate fields with its own nested entity classes, which shadow the top-level ones inside it.
 * The fastjson annotation on PhotosEntity ties its default flag to the JSON key "default".
 */
package com.velnevik.tourism.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Top-level holder of one activity and the five collections attached to it; its fields are reached
 * only through the accessors and the three query methods below. It implements Serializable but
 * declares no serialVersionUID, so the JVM derives one from the class shape, and adding or
 * renaming a field changes it. Every nested entity and each stored List instance must itself be
 * serializable for Java serialization of the whole bean to succeed.
 */
public class CompanyDetailsBean implements Serializable {

    private ActivityEntity activity;
    private AuthorEntity author;
    /**
     * Scanned by isJoin, which compares each element's userId with the caller's id. A null element
     * in this list makes isJoin throw NullPointerException once the scan reaches it.
     */
    private List<MembersEntity> members;
    /**
     * Scanned by isFavorite in the same way as members, matching on each FavoritesEntity's userId.
     */
    private List<FavoritesEntity> favorites;
    private List<CommentsEntity> comments;
    /**
     * Source for isDefaultPhoto, which reads each element's isDefault flag and photoUrl; photoPath
     * is not consulted there.
     */
    private List<PhotosEntity> photos;

    /**
     * Reports whether the given user id appears among the members. A linear scan returns true at
     * the first match, so duplicates don't matter and the cost grows with the list length. A null
     * or empty list answers false without iterating. Example: with members whose userIds are 7 and
     * 12, myId 12 returns true on the second element, while myId 5 falls through to the final
     * false.
     */
    public boolean isJoin(long myId){
        // The guard avoids iterating a null list. The empty case is also short-circuited, although
        // the loop alone would reach the same false.
        if(members==null||members.size()==0){
            return false;
        }else {
            for(MembersEntity member:members){
                // getUserId returns an int that is widened to long before the comparison, so a
                // myId above Integer.MAX_VALUE can never match.
                if(member.getUserId()==myId){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies the same scan as isJoin to favorites: true at the first favorite whose userId equals
     * myId, false for a null or empty list or when no entry matches. The int userId is widened to
     * long for the comparison, and a null element throws when its getUserId is called.
     */
    public boolean isFavorite(long myId) {
        if (favorites == null || favorites.size() == 0){
            return false;
        } else {
            for( FavoritesEntity favorite:favorites){
                if(favorite.getUserId()==myId){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Collects the photoUrl values of photos whose isDefault flag equals 1, keeping list order, in
     * a new ArrayList built on each call. Despite the is prefix it returns a list, not a boolean.
     * Example: flags 1, 0, 1 with URLs a, b, c give [a, c]; flags 0 and 2 give an empty list.
     */
    public List<String> isDefaultPhoto() {
        if (photos == null || photos.size() == 0){
            // A null or empty photos list yields null, not an empty list. Callers therefore have
            // to tell null apart from the empty result returned when no photo is flagged.
            return null;
        } else {
            List<String> defaultPhotos = new ArrayList<>();
            for( PhotosEntity photo:photos){
                // Only the exact value 1 counts; any other int, including 2 or -1, is treated as
                // not default.
                if(photo.getIsDefault()==1){
                    // The URL is added as stored, so a flagged photo with a null photoUrl
                    // contributes a null entry.
                    defaultPhotos.add(photo.getPhotoUrl());
                }
            }
            // The returned list is freshly built on every call, so modifying it leaves the photos
            // field untouched.
            return defaultPhotos;
        }
    }

    public void setActivity(ActivityEntity activity) {
        this.activity = activity;
    }

    public void setAuthor(AuthorEntity author) {
        this.author = author;
    }

    /**
     * Stores the caller's list reference itself, so later changes made to that list through other
     * references are seen by isJoin and getMembers.
     */
    public void setMembers(List<MembersEntity> members) {
        this.members = members;
    }

    public void setComments(List<CommentsEntity> comments) {
        this.comments = comments;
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

    public List<CommentsEntity> getComments() {
        return comments;
    }

    public void setFavorites(List<FavoritesEntity> favorites) {
        this.favorites = favorites;
    }

    /**
     * Replacing the list affects the next isDefaultPhoto call, which rebuilds its result each
     * time; no result is cached.
     */
    public void setPhotos(List<PhotosEntity> photos) {
        this.photos = photos;
    }

    public List<FavoritesEntity> getFavorites() {
        return favorites;
    }

    public List<PhotosEntity> getPhotos() {
        return photos;
    }

    /**
     * Activity data held by the top-level bean. Unlike the ActivityEntity nested inside
     * MembersEntity, this one also carries attention, period, title and easemobGroupId. It exposes
     * its three boolean flags through both is- and get-prefixed accessors.
     */
    public static class ActivityEntity implements Serializable {

        private boolean requiredVerify;
        private boolean allowTel;
        private boolean allowActivityRed;
        private String from;
        private String to;
        /**
         * startDate, endDate and createAt are stored and returned unchanged. Nothing here converts
         * or validates them, so endDate is not checked to follow startDate.
         */
        private long startDate;
        private long endDate;
        private String description;
        private int createBy;
        private String classify;
        private String attention;
        private String releaseState;
        private String labels;
        private int period;
        private int activityId;
        private long createAt;
        private String easemobGroupId;

        public String getAttention() {
            return attention;
        }

        public void setAttention(String attention) {
            this.attention = attention;
        }

        /**
         * isRequiredVerify, isAllowTel and isAllowActivityRed return the same fields as
         * getRequiredVerify, getAllowTel and getAllowActivityRed, so either naming style reads the
         * same value.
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

        public int getPeriod() {
            return period;
        }

        public void setPeriod(int period) {
            this.period = period;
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

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Declared after its setter; field order does not affect access in Java, and title stays
         * null until setTitle is called.
         */
        private String title;

        public void setLabels(String labels) {
            this.labels = labels;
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

        public String getTitle() {
            return title;
        }

        public String getLabels() {
            return labels;
        }

        public int getActivityId() {
            return activityId;
        }

        public long getCreateAt() {
            return createAt;
        }

        public String getEasemobGroupId() {
            return easemobGroupId;
        }

        public void setEasemobGroupId(String easemobGroupId) {
            this.easemobGroupId = easemobGroupId;
        }

    }

    /**
     * Author record referenced by the top-level bean through getAuthor; none of the query methods
     * read it. It carries birthday and easemobUserId, which the author type nested in
     * MembersEntity lacks. It in turn lacks that type's profile fields, such as personalSignature
     * and school.
     */
    public static class AuthorEntity implements Serializable {

        private String password;
        private int userId;
        private String mobileNum;
        private String nickname;
        private long birthday;
        private String gender;
        private String area;
        private String avatarUrl;
        private long createAt;
        private boolean available;
        private String avatarPath;
        private String easemobUserId;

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

        public void setBirthday(long birthday) {
            this.birthday = birthday;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setArea(String area) {
            this.area = area;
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

        public void setAvatarPath(String avatarPath) {
            this.avatarPath = avatarPath;
        }

        public void setEasemobUserId(String easemobUserId) {
            this.easemobUserId = easemobUserId;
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

        public long getBirthday() {
            return birthday;
        }

        public String getGender() {
            return gender;
        }

        public String getArea() {
            return area;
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

        public String getAvatarPath() {
            return avatarPath;
        }

        public String getEasemobUserId() {
            return easemobUserId;
        }

    }

    /**
     * One member of the activity, holding user fields plus the same six aggregate fields as the
     * bean: its own activity, author and lists of members, favorites, comments and photos. Inside
     * this class the names ActivityEntity, AuthorEntity, FavoritesEntity, CommentsEntity and
     * PhotosEntity resolve to the classes nested here, not to the top-level ones. Objects of the
     * two sets are therefore not interchangeable.
     */
    public static class MembersEntity implements Serializable {

        private String password;
        /**
         * isJoin compares this value, widened to long, against the caller's id.
         */
        private int userId;
        private String mobileNum;
        private String nickname;
        private long birthday;
        private String gender;
        private String area;
        private String avatarUrl;
        private long createAt;
        private boolean available;
        private String avatarPath;
        private String easemobUserId;
        /**
         * Typed as MembersEntity.ActivityEntity because the nested declaration shadows
         * CompanyDetailsBean.ActivityEntity in this scope; assigning a top-level ActivityEntity
         * here would not compile.
         */
        private ActivityEntity activity;
        private AuthorEntity author;
        /**
         * Refers to MembersEntity itself, so members can nest members to any depth. Nothing here
         * walks this list, and isJoin looks only at the top-level bean's members.
         */
        private List<MembersEntity> members;
        private List<FavoritesEntity> favorites;
        private List<CommentsEntity> comments;
        private List<PhotosEntity> photos;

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

        public void setBirthday(long birthday) {
            this.birthday = birthday;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setArea(String area) {
            this.area = area;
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

        public void setAvatarPath(String avatarPath) {
            this.avatarPath = avatarPath;
        }

        public void setEasemobUserId(String easemobUserId) {
            this.easemobUserId = easemobUserId;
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

        public long getBirthday() {
            return birthday;
        }

        public String getGender() {
            return gender;
        }

        public String getArea() {
            return area;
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

        public String getAvatarPath() {
            return avatarPath;
        }

        public String getEasemobUserId() {
            return easemobUserId;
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

        public void setFavorites(List<FavoritesEntity> favorites) {
            this.favorites = favorites;
        }


        public void setComments(List<CommentsEntity> comments) {
            this.comments = comments;
        }

        public void setPhotos(List<PhotosEntity> photos) {
            this.photos = photos;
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

        public List<FavoritesEntity> getFavorites() {
            return favorites;
        }


        public List<CommentsEntity> getComments() {
            return comments;
        }

        public List<PhotosEntity> getPhotos() {
            return photos;
        }

        /**
         * Activity shape used inside MembersEntity. Compared with the top-level ActivityEntity it
         * has no title, attention, period or easemobGroupId, and its booleans have only
         * get-prefixed accessors.
         */
        public static class ActivityEntity implements Serializable {

            private String from;
            private String to;
            private long startDate;
            private long endDate;
            private String description;
            private int createBy;
            private String classify;
            private String releaseState;
            private boolean requiredVerify;
            private boolean allowTel;
            private boolean allowActivityRed;
            private String labels;
            private int activityId;
            private long createAt;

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

            public void setLabels(String labels) {
                this.labels = labels;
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

            public String getLabels() {
                return labels;
            }

            public int getActivityId() {
                return activityId;
            }

            public long getCreateAt() {
                return createAt;
            }


        }

        /**
         * Author shape used inside MembersEntity. It adds profile fields such as
         * personalSignature, career, school and backgroundPath, but holds no birthday or
         * easemobUserId.
         */
        public static class AuthorEntity implements Serializable {

            private String password;
            private int userId;
            private String mobileNum;
            private String nickname;
            private String gender;
            private String area;
            private String avatarUrl;
            private long createAt;
            private boolean available;
            private String avatarPath;
            private String personalSignature;
            private String background;
            private String career;
            private String school;
            private String travelSignature;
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

            public void setAvatarUrl(String avatarUrl) {
                this.avatarUrl = avatarUrl;
            }

            public void setCreateAt(long createAt) {
                this.createAt = createAt;
            }

            public void setAvailable(boolean available) {
                this.available = available;
            }

            public void setAvatarPath(String avatarPath) {
                this.avatarPath = avatarPath;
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

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public long getCreateAt() {
                return createAt;
            }

            public boolean getAvailable() {
                return available;
            }

            public String getAvatarPath() {
                return avatarPath;
            }


            public void setPersonalSignature(String personalSignature) {
                this.personalSignature = personalSignature;
            }

            public void setBackground(String background) {
                this.background = background;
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

            public void setBackgroundPath(String backgroundPath) {
                this.backgroundPath = backgroundPath;
            }


            public String getPersonalSignature() {
                return personalSignature;
            }

            public String getBackground() {
                return background;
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

            public String getBackgroundPath() {
                return backgroundPath;
            }


        }

        /**
         * Favorite entry used inside MembersEntity. Its fields match the top-level FavoritesEntity
         * one for one, yet the two are distinct types and cannot be assigned to each other.
         */
        public static class FavoritesEntity implements Serializable {

            private String password;
            private int userId;
            private String mobileNum;
            private String nickname;

            private String gender;
            private String area;
            private String avatarUrl;
            private long createAt;
            private boolean available;
            private String avatarPath;
            private String personalSignature;
            private String background;
            private String career;
            private String school;
            private String travelSignature;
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

            public void setAvatarUrl(String avatarUrl) {
                this.avatarUrl = avatarUrl;
            }

            public void setCreateAt(long createAt) {
                this.createAt = createAt;
            }

            public void setAvailable(boolean available) {
                this.available = available;
            }

            public void setAvatarPath(String avatarPath) {
                this.avatarPath = avatarPath;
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

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public long getCreateAt() {
                return createAt;
            }

            public boolean getAvailable() {
                return available;
            }

            public String getAvatarPath() {
                return avatarPath;
            }


            public void setPersonalSignature(String personalSignature) {
                this.personalSignature = personalSignature;
            }

            public void setBackground(String background) {
                this.background = background;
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

            public void setBackgroundPath(String backgroundPath) {
                this.backgroundPath = backgroundPath;
            }


            public String getPersonalSignature() {
                return personalSignature;
            }

            public String getBackground() {
                return background;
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

            public String getBackgroundPath() {
                return backgroundPath;
            }


        }


        /**
         * Comment shape used inside MembersEntity. It lacks the nickname and avatarUrl of the
         * top-level CommentsEntity and does not override equals or hashCode, so two instances are
         * equal only when they are the same object.
         */
        public static class CommentsEntity implements Serializable {

            private int activityId;
            private int createBy;
            private String content;
            private long createAt;
            private int id;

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
         * Photo shape used inside MembersEntity. photoId is an int here versus a long in the
         * top-level PhotosEntity, and there is no isDefault flag or photoUrl, so these photos
         * carry nothing that isDefaultPhoto could read.
         */
        public static class PhotosEntity implements Serializable {

            private int activityId;
            private int createBy;
            private String photoPath;
            private long createAt;
            private int photoId;

            public void setActivityId(int activityId) {
                this.activityId = activityId;
            }

            public void setCreateBy(int createBy) {
                this.createBy = createBy;
            }

            public void setPhotoPath(String photoPath) {
                this.photoPath = photoPath;
            }

            public void setCreateAt(long createAt) {
                this.createAt = createAt;
            }

            public void setPhotoId(int photoId) {
                this.photoId = photoId;
            }

            public int getActivityId() {
                return activityId;
            }

            public int getCreateBy() {
                return createBy;
            }

            public String getPhotoPath() {
                return photoPath;
            }

            public long getCreateAt() {
                return createAt;
            }

            public int getPhotoId() {
                return photoId;
            }
        }
    }

    /**
     * Comment attached to the activity, carrying the commenter's nickname and avatarUrl alongside
     * the id fields. equals and hashCode are value-based over all seven fields, so two comments
     * with the same field values count as one element in a HashSet or as the same HashMap key.
     */
    public static class CommentsEntity implements Serializable {

        private int activityId;
        private int createBy;
        private String content;
        private long createAt;
        private int id;
        /**
         * nickname and avatarUrl take part in equals and hashCode, so two records with the same
         * comment id still differ if either of these fields differs.
         */
        private String nickname;
        private String avatarUrl;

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

        /**
         * Compares every field: the four primitives with !=, then content, nickname and avatarUrl
         * null-safely. Two comments with the same id but different content are therefore not
         * equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Requires the exact same runtime class, so an instance of a subclass is never equal
            // to a plain CommentsEntity, even with identical fields.
            if (o == null || getClass() != o.getClass()) return false;

            CommentsEntity that = (CommentsEntity) o;

            if (activityId != that.activityId) return false;
            if (createBy != that.createBy) return false;
            if (createAt != that.createAt) return false;
            if (id != that.id) return false;
            // Null-safe string test: two nulls match, a null and a non-null do not, and otherwise
            // String.equals decides.
            if (content != null ? !content.equals(that.content) : that.content != null) return false;
            if (nickname != null ? !nickname.equals(that.nickname) : that.nickname != null) return false;
            // Uses the same null-safe pattern as the two lines above, negated so that it returns
            // true only when avatarUrl also matches.
            return !(avatarUrl != null ? !avatarUrl.equals(that.avatarUrl) : that.avatarUrl != null);

        }

        /**
         * Combines the same seven fields that equals reads. Each step multiplies the running value
         * by 31 and adds the next field, with null strings contributing 0, so equal comments
         * always produce the same hash.
         */
        @Override
        public int hashCode() {
            // Seeded from activityId; int overflow in the following multiplications wraps around
            // without error.
            int result = activityId;
            result = 31 * result + createBy;
            result = 31 * result + (content != null ? content.hashCode() : 0);
            // Folds the 64-bit createAt into 32 bits by XOR-ing its upper half into its lower half
            // before the cast. Example: createAt 0x100000001 shifts to 0x1, the XOR gives
            // 0x100000000, and the int cast keeps the low 32 bits, which are 0.
            result = 31 * result + (int) (createAt ^ (createAt >>> 32));
            result = 31 * result + id;
            result = 31 * result + (nickname != null ? nickname.hashCode() : 0);
            result = 31 * result + (avatarUrl != null ? avatarUrl.hashCode() : 0);
            return result;
        }
    }

    /**
     * Favorite entry held in the top-level favorites list. isFavorite reads only its userId; the
     * remaining fields are stored and returned unchanged.
     */
    public static class FavoritesEntity implements Serializable {

        private String password;
        /**
         * Compared, widened to long, with the id given to isFavorite.
         */
        private int userId;
        private String mobileNum;
        private String nickname;

        private String gender;
        private String area;
        private String avatarUrl;
        private long createAt;
        private boolean available;
        private String avatarPath;
        private String personalSignature;
        private String background;
        private String career;
        private String school;
        private String travelSignature;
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

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setCreateAt(long createAt) {
            this.createAt = createAt;
        }

        public void setAvailable(boolean available) {
            this.available = available;
        }

        public void setAvatarPath(String avatarPath) {
            this.avatarPath = avatarPath;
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

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public long getCreateAt() {
            return createAt;
        }

        public boolean getAvailable() {
            return available;
        }

        public String getAvatarPath() {
            return avatarPath;
        }

        public void setPersonalSignature(String personalSignature) {
            this.personalSignature = personalSignature;
        }

        public void setBackground(String background) {
            this.background = background;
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

        public void setBackgroundPath(String backgroundPath) {
            this.backgroundPath = backgroundPath;
        }


        public String getPersonalSignature() {
            return personalSignature;
        }

        public String getBackground() {
            return background;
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

        public String getBackgroundPath() {
            return backgroundPath;
        }


    }

    /**
     * Photo attached to the activity and the element type of the list that isDefaultPhoto scans.
     * It holds both a photoPath and a photoUrl, and only photoUrl is collected.
     */
    public static class PhotosEntity implements Serializable {
        private int activityId;
        private int createBy;
        private String photoPath;
        private long createAt;
        /**
         * A long here, unlike the int photoId of the photo type nested in MembersEntity, so ids
         * beyond the int range fit in this type.
         */
        private long photoId;
        /**
         * default is a Java keyword and cannot name a field, so the fastjson annotation binds the
         * JSON key "default" to isDefault.
         */
        @JSONField(name = "default")
        private int isDefault;
        /**
         * Read by isDefaultPhoto, which never looks at photoPath.
         */
        private String photoUrl;

        public int getActivityId() {
            return activityId;
        }

        public void setActivityId(int activityId) {
            this.activityId = activityId;
        }

        public int getCreateBy() {
            return createBy;
        }

        public void setCreateBy(int createBy) {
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

        /**
         * Returns the raw int. isDefaultPhoto treats exactly 1 as default, so any other value
         * arriving under the JSON key "default" marks the photo as not default.
         */
        public int getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
        }
    }
}

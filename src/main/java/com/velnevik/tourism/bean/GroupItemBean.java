/*
 * Carries the data for one tour product detail: the tour itself plus lists of favorites, photos
 * and comments. getPhotoDefault picks one photo URL and isFavorite checks whether a given user
 * appears among the favorites. Both only read the lists, and both treat a null or empty list as
 * having nothing to find. The nested Photo type maps the incoming JSON key "default" onto
 * isDefault through fastjson's JSONField.
 */
package com.velnevik.tourism.bean;

import android.util.Log;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * 领队专线产品详情界面数据的解析
 */

public class GroupItemBean implements Serializable {

    private GroupTour groupTour;
    /**
     * Each entry links a tour id and a user id; isFavorite matches on userId only.
     */
    private List<Favorite> favorite;
    private List<Photo> photo;
    private List<Comment> comment;


    /**
     * Returns the URL of the first photo whose isDefault is 1, else the URL of the last photo,
     * else an empty string when there are no photos. For photos [A(0), B(1), C(1)] it returns B's
     * URL, and for [A(0), B(0)] it returns B's URL as the last entry. A null URL becomes "" only
     * in the last-photo branch; the default-photo branch returns it unchanged.
     */
    public String getPhotoDefault() {
        if (photo == null || photo.isEmpty()) {
            return "";
        }
        for (Photo p : photo) {
            if (p.getIsDefault() == 1) {
                Log.i("", p.getPhotoUrl() + "                         ---------------------------------------------");
                String photoUrl = p.getPhotoUrl();
                return photoUrl;
            }
        }
        String photoUrl = photo.get(photo.size() - 1).getPhotoUrl();
        return photoUrl == null ? "" : photoUrl;
    }

    /**
     * Compares each favorite's userId with the argument in a linear scan, and the first match
     * returns true, so duplicates make no difference. A null or empty list gives false.
     */
    public boolean isFavorite(long userId){
        if(favorite == null || favorite.size() == 0)
        {
            return false;
        }
        for (Favorite entity : favorite) {
            if(entity.getUserId() == userId)
            {
                return true;
            }
        }
        return false;
    }


    public GroupTour getGroupTour() {
        return groupTour;
    }

    public void setGroupTour(GroupTour groupTour) {
        this.groupTour = groupTour;
    }

    public List<Favorite> getFavorite() {
        return favorite;
    }

    public void setFavorite(List<Favorite> favorite) {
        this.favorite = favorite;
    }

    public List<Photo> getPhoto() {
        return photo;
    }

    public void setPhoto(List<Photo> photo) {
        this.photo = photo;
    }

    public List<Comment> getComment() {
        return comment;
    }

    public void setComment(List<Comment> comment) {
        this.comment = comment;
    }

    public static class Favorite implements Serializable {
        private long groupTourId;
        private long userId;
        private long createAt;

        public long getGroupTourId() {
            return groupTourId;
        }

        public void setGroupTourId(long groupTourId) {
            this.groupTourId = groupTourId;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public long getCreateAt() {
            return createAt;
        }

        public void setCreateAt(long createAt) {
            this.createAt = createAt;
        }
    }

    public static class Photo implements Serializable {
        private long groupTourId;
        private long createBy;
        private String photoPath;
        private String photoUrl;
        /**
         * The JSON key is "default", which is a Java keyword, so the annotation binds it to this
         * differently named field.
         */
        @JSONField(name = "default")
        private int isDefault;
        private long createAt;
        private long photoId;

        public long getGroupTourId() {
            return groupTourId;
        }

        public void setGroupTourId(long groupTourId) {
            this.groupTourId = groupTourId;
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

        public int getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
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
    }

    /**
     * Has no fields, so parsed comment entries carry no data.
     */
    public static class Comment implements Serializable {


    }

}

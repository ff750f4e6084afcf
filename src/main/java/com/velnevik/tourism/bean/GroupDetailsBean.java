/*
 * Data model for one group tour's detail response, parsed into nested static holders. Three HTML
 * text sections share title and description by extending Introduction, while the itinerary adds a
 * day number that gives the days an order. Members can be parcelled into an intent extra. List
 * getters return the stored references, so a caller that changes a returned list changes this
 * object.
 */
package com.velnevik.tourism.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 组团详情：grouptour/{id} 返回的团信息、领队、介绍、行程、费用、须知、保险和团员。
 * Each screen reads one list and expects it non-null.
 */
public class GroupDetailsBean {

    private GroupTour groupTour;
    private Author author;
    private List<Introduction> introduction;
    private List<Itinerary> itinerary;
    private List<Notification> notification;
    private List<PriceInfo> priceInfo;
    /**
     * Insurance does not extend Introduction: it carries a name and a numeric price instead of
     * HTML text.
     */
    private List<Insurance> insurance;
    /**
     * An ArrayList because SummaryFragment casts it for putParcelableArrayListExtra.
     */
    private ArrayList<Member> member;

    public GroupTour getGroupTour() {
        return groupTour;
    }

    public void setGroupTour(GroupTour groupTour) {
        this.groupTour = groupTour;
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public List<Introduction> getIntroduction() {
        return introduction;
    }

    public void setIntroduction(List<Introduction> introduction) {
        this.introduction = introduction;
    }

    public List<Itinerary> getItinerary() {
        return itinerary;
    }

    public void setItinerary(List<Itinerary> itinerary) {
        this.itinerary = itinerary;
    }

    public List<Notification> getNotification() {
        return notification;
    }

    public void setNotification(List<Notification> notification) {
        this.notification = notification;
    }

    public List<PriceInfo> getPriceInfo() {
        return priceInfo;
    }

    public void setPriceInfo(List<PriceInfo> priceInfo) {
        this.priceInfo = priceInfo;
    }

    public List<Insurance> getInsurance() {
        return insurance;
    }

    public void setInsurance(List<Insurance> insurance) {
        this.insurance = insurance;
    }

    /**
     * Returned as List although stored as ArrayList. Because the setter accepts only an ArrayList,
     * a cast back is valid whenever the value came through that setter.
     */
    public List<Member> getMember() {
        return member;
    }

    public void setMember(ArrayList<Member> member) {
        this.member = member;
    }

    /**
     * 领队
     */
    public static class Author {
        /**
         * Leader identity and display data as parsed. Unlike Member it is not Parcelable, so it
         * cannot be put into an intent extra directly.
         */
        private long userId;
        private String nickname;
        private String avatarUrl;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }
    }

    /**
     * 介绍：标题和描述，都可以是HTML。Notification, PriceInfo and Itinerary have the same two fields.
     */
    public static class Introduction {
        private String title;
        private String description;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    /**
     * 须知
     */
    public static class Notification extends Introduction {
    }

    /**
     * 费用说明
     */
    public static class PriceInfo extends Introduction {
    }

    /**
     * 行程中的一天。day counts from 1 and gives the natural order; title is the day's heading and
     * description its plan (HTML).
     */
    public static class Itinerary extends Introduction implements Comparable<Itinerary> {
        /**
         * Day number read from the response; nothing in this class checks that it starts at 1 or
         * has no gaps.
         */
        private int day;

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        @Override
        public int compareTo(Itinerary another) {
            // Ascending by day: comparing day 3 with day 1 returns 1, so sorting puts day 1 first,
            // and equal days return 0 and keep their input order under a stable sort. Explicit
            // comparisons are used because day minus another.day can overflow at the int extremes.
            return day < another.day ? -1 : (day == another.day ? 0 : 1);
        }
    }

    /**
     * 保险：名称和每人价格（元）
     */
    public static class Insurance {
        private String insuranceName;
        private double insurancePrice;

        public String getInsuranceName() {
            return insuranceName;
        }

        public void setInsuranceName(String insuranceName) {
            this.insuranceName = insuranceName;
        }

        public double getInsurancePrice() {
            return insurancePrice;
        }

        public void setInsurancePrice(double insurancePrice) {
            this.insurancePrice = insurancePrice;
        }
    }

    /**
     * 团员. Parcelable because the member list travels in the "members" extra.
     */
    public static class Member implements Parcelable {
        /**
         * The fourth field is the member's chat-service id, kept apart from the app's numeric
         * userId.
         */
        private long userId;
        private String nickname;
        private String avatarUrl;
        private String easemobUserId;

        public Member() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them: one long, then three
         * strings. Changing one side without the other shifts every later field.
         */
        protected Member(Parcel in) {
            userId = in.readLong();
            nickname = in.readString();
            avatarUrl = in.readString();
            easemobUserId = in.readString();
        }

        /**
         * Lets Parcel and Intent rebuild members, including whole lists through
         * createTypedArrayList or getParcelableArrayListExtra.
         */
        public static final Creator<Member> CREATOR = new Creator<Member>() {
            @Override
            public Member createFromParcel(Parcel in) {
                return new Member(in);
            }

            @Override
            public Member[] newArray(int size) {
                return new Member[size];
            }
        };

        @Override
        public int describeContents() {
            // No file descriptors are written, so no special content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null string is written as a null marker, and readString returns null for it.
            dest.writeLong(userId);
            dest.writeString(nickname);
            dest.writeString(avatarUrl);
            dest.writeString(easemobUserId);
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public String getEasemobUserId() {
            return easemobUserId;
        }

        public void setEasemobUserId(String easemobUserId) {
            this.easemobUserId = easemobUserId;
        }
    }
}

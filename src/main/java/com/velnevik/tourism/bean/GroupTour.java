/*
 * Models one tour product: titles, labels, pricing, capacity, dates, language, transport,
 * confirmation and refund terms, a chat group id, and view and recommend counters. Identity rests
 * on id alone, because equals and hashCode ignore every other field. Two objects with the same id
 * therefore count as the same tour in sets and maps, even if their titles or prices differ.
 */
package com.velnevik.tourism.bean;

import java.io.Serializable;

public class GroupTour implements Serializable {

    private long id;
    private String title;
    private String subtitle;
    private String labels;
    private int duration;
    /**
     * price and actualPrice are separate doubles; nothing here derives one from the other.
     */
    private double price;
    private double actualPrice;
    private String productUnit;
    private int availableUnit;
    private int requiredUnit;
    private int favoriteNumPromotion;
    /**
     * Start dates are kept as strings, unlike createAt, which is a long.
     */
    private String startDate;
    private String startDatePromotion;
    private String language;
    private String transportation;
    private int confirmingHour;
    private String refundRule;
    private String easemobGroupId;
    private long createAt;
    private int recommend;
    /**
     * viewed is a long counter and recommend is an int; both default to 0.
     */
    private long viewed;

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }


    @Override
    public boolean equals(Object o) {
        // Checks for the same reference first. The getClass comparison then keeps a subclass
        // instance from ever equalling a GroupTour, even when both have the same id.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GroupTour groupTour = (GroupTour) o;

        // Only the id is compared, so changing title or price never affects equality. Calling
        // setId after the object is put into a hash-based collection would leave the entry stored
        // under its old hash.
        return id == groupTour.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high half into its low half, the same as
        // Long.hashCode. For id 5 the result is 5. For id 4294967297 (2^32 + 1), the high half 1
        // cancels the low half 1, giving 0.
        return (int) (id ^ (id >>> 32));
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartDatePromotion() {
        return startDatePromotion;
    }

    public void setStartDatePromotion(String startDatePromotion) {
        this.startDatePromotion = startDatePromotion;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(double actualPrice) {
        this.actualPrice = actualPrice;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    public int getAvailableUnit() {
        return availableUnit;
    }

    public void setAvailableUnit(int availableUnit) {
        this.availableUnit = availableUnit;
    }

    public int getRequiredUnit() {
        return requiredUnit;
    }

    public void setRequiredUnit(int requiredUnit) {
        this.requiredUnit = requiredUnit;
    }

    public int getFavoriteNumPromotion() {
        return favoriteNumPromotion;
    }

    public void setFavoriteNumPromotion(int favoriteNumPromotion) {
        this.favoriteNumPromotion = favoriteNumPromotion;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getTransportation() {
        return transportation;
    }

    public void setTransportation(String transportation) {
        this.transportation = transportation;
    }

    public int getConfirmingHour() {
        return confirmingHour;
    }

    public void setConfirmingHour(int confirmingHour) {
        this.confirmingHour = confirmingHour;
    }

    public String getRefundRule() {
        return refundRule;
    }

    public void setRefundRule(String refundRule) {
        this.refundRule = refundRule;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getViewed() {
        return viewed;
    }

    public void setViewed(long viewed) {
        this.viewed = viewed;
    }

    public String getEasemobGroupId() {
        return easemobGroupId;
    }

    public void setEasemobGroupId(String easemobGroupId) {
        this.easemobGroupId = easemobGroupId;
    }
}

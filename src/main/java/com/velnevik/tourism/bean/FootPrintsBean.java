/*
 * Holds a list of track records, each pairing a track id and user id with a category string, a
 * destination, a travel time and a creation time. Callers fill and read the list only through
 * setData and getData. The bean keeps the list reference it is given, so later changes to that
 * list show through getData.
 */
package com.velnevik.tourism.bean;

import java.io.Serializable;
import java.util.List;

public class FootPrintsBean implements Serializable {

    /**
     * Null until setData is called, so readers must check it before iterating.
     */
    private List<DataEntity> data;

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * DataEntity is static and Serializable, so the bean serializes with its list. travelTime is
     * kept as text, while createAt is a long.
     */
    public static class DataEntity implements Serializable {
        private String classify;
        private String travelTime;
        /**
         * trackId and userId are ints and createAt is a long, so unset numeric fields read as 0,
         * not null.
         */
        private int trackId;
        private String destination;
        private int userId;
        private long createAt;

        public void setClassify(String classify) {
            this.classify = classify;
        }

        public void setTravelTime(String travelTime) {
            this.travelTime = travelTime;
        }

        public void setTrackId(int trackId) {
            this.trackId = trackId;
        }

        public void setDestination(String destination) {
            this.destination = destination;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setCreateAt(long createAt) {
            this.createAt = createAt;
        }

        public String getClassify() {
            return classify;
        }

        public String getTravelTime() {
            return travelTime;
        }

        public int getTrackId() {
            return trackId;
        }

        public String getDestination() {
            return destination;
        }

        public int getUserId() {
            return userId;
        }

        public long getCreateAt() {
            return createAt;
        }
    }
}

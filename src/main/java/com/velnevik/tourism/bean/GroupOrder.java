/*
 * Carries a group-tour booking to the server and between screens. Fastjson serialises it for
 * submission, skipping the stability property, and it moves between activities as a Parcelable.
 * Travellers go with it both ways, as a JSON array and as a typed parcel list. The parcel
 * constructor mirrors writeToParcel field for field, including the traveller list at the end, so
 * the two must change together. No field is validated here: amounts, dates and contact details are
 * kept as given.
 */
package com.velnevik.tourism.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONType;

import java.util.List;

/**
 * 组团订单：BookingActivity 填写后以 fastjson 提交，并随 "order" extra（Parcelable）传给支付页面。
 */
@JSONType(ignores = "stability")
public class GroupOrder implements Parcelable {

    /**
     * Both ids are plain longs and stay 0 when never set.
     */
    private long userId;
    private long groupTourId;
    private String subject;
    /**
     * 出发日期，如 "2016-06-01"
     */
    private String startDate;
    private int periodOfDay;
    /**
     * 所选保险的文字，如 "XX险  50.0元/人"
     */
    private String insurance;
    /**
     * Total price as set by the caller; nothing here recomputes it from the member count or the
     * insurance.
     */
    private double totalAmount;
    private String contactName;
    private String contactTel;
    private String contactEmail;
    private String emergencyName;
    private String emergencyTel;
    private String otherRequire;
    private String easemobGroupId;
    /**
     * Travellers in booking order. A null list survives parcelling as null: writeTypedList writes
     * a -1 count, and createTypedArrayList turns that back into null.
     */
    private List<Member> members;

    /**
     * Leaves every field at its default, so an order is built field by field through the setters.
     */
    public GroupOrder() {
    }

    /**
     * Read order: two longs, two strings, an int, a string, a double, seven strings, then the
     * typed list. This matches writeToParcel exactly, and a change to one must go to the other or
     * every later field shifts.
     */
    protected GroupOrder(Parcel in) {
        userId = in.readLong();
        groupTourId = in.readLong();
        subject = in.readString();
        startDate = in.readString();
        periodOfDay = in.readInt();
        insurance = in.readString();
        // readDouble restores the exact bits that were written, so the total crosses the parcel
        // unchanged.
        totalAmount = in.readDouble();
        contactName = in.readString();
        contactTel = in.readString();
        contactEmail = in.readString();
        emergencyName = in.readString();
        emergencyTel = in.readString();
        otherRequire = in.readString();
        easemobGroupId = in.readString();
        // Member.CREATOR here resolves to the nested traveller class below, not to any other
        // Member type.
        members = in.createTypedArrayList(Member.CREATOR);
    }

    /**
     * Used by Intent extras to rebuild orders; newArray supports parcelled arrays of orders.
     */
    public static final Creator<GroupOrder> CREATOR = new Creator<GroupOrder>() {
        @Override
        public GroupOrder createFromParcel(Parcel in) {
            return new GroupOrder(in);
        }

        @Override
        public GroupOrder[] newArray(int size) {
            return new GroupOrder[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are inside, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeLong(groupTourId);
        dest.writeString(subject);
        dest.writeString(startDate);
        dest.writeInt(periodOfDay);
        dest.writeString(insurance);
        dest.writeDouble(totalAmount);
        dest.writeString(contactName);
        dest.writeString(contactTel);
        dest.writeString(contactEmail);
        dest.writeString(emergencyName);
        dest.writeString(emergencyTel);
        dest.writeString(otherRequire);
        dest.writeString(easemobGroupId);
        // Written last, so it must stay last in the constructor too; writeTypedList has each
        // member write its own fields through its writeToParcel.
        dest.writeTypedList(members);
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getGroupTourId() {
        return groupTourId;
    }

    public void setGroupTourId(long groupTourId) {
        this.groupTourId = groupTourId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public int getPeriodOfDay() {
        return periodOfDay;
    }

    public void setPeriodOfDay(int periodOfDay) {
        this.periodOfDay = periodOfDay;
    }

    public String getInsurance() {
        return insurance;
    }

    public void setInsurance(String insurance) {
        this.insurance = insurance;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getEmergencyName() {
        return emergencyName;
    }

    public void setEmergencyName(String emergencyName) {
        this.emergencyName = emergencyName;
    }

    public String getEmergencyTel() {
        return emergencyTel;
    }

    public void setEmergencyTel(String emergencyTel) {
        this.emergencyTel = emergencyTel;
    }

    public String getOtherRequire() {
        return otherRequire;
    }

    public void setOtherRequire(String otherRequire) {
        this.otherRequire = otherRequire;
    }

    public String getEasemobGroupId() {
        return easemobGroupId;
    }

    public void setEasemobGroupId(String easemobGroupId) {
        this.easemobGroupId = easemobGroupId;
    }

    public List<Member> getMembers() {
        return members;
    }

    public void setMembers(List<Member> members) {
        this.members = members;
    }

    /**
     * 出行人. Parcelable for the "memberList" extra and inside the order. Parcelable's default
     * getStability() is kept out of the posted JSON.
     */
    @JSONType(ignores = "stability")
    public static class Member implements Parcelable {
        /**
         * Display name plus separate pinyin surname and given name; all three are optional strings
         * with no checks here.
         */
        private String name;
        private String lastnamePinyin;
        private String firstnamePinyin;
        /**
         * "男" 或 "女"
         */
        private String gender;
        /**
         * 如 "1990-01-31"
         */
        private String birthday;
        /**
         * Certificate type and number are free text; nothing in this class checks the number
         * against the type.
         */
        private String certificateType;
        private String certificateNo;
        /**
         * 是否存为常用联系人
         */
        private boolean frequentContacts;

        /**
         * Starts empty: any string not set through a setter stays null, and frequentContacts stays
         * false.
         */
        public Member() {
        }

        /**
         * Reads seven strings and then one byte, mirroring writeToParcel.
         */
        protected Member(Parcel in) {
            name = in.readString();
            lastnamePinyin = in.readString();
            firstnamePinyin = in.readString();
            gender = in.readString();
            birthday = in.readString();
            certificateType = in.readString();
            certificateNo = in.readString();
            // The flag travels as a byte: true is written as 1 and false as 0, and any nonzero
            // byte reads back as true.
            frequentContacts = in.readByte() != 0;
        }

        /**
         * Used by createTypedArrayList in the order's parcel constructor and by intent extras that
         * hold lists of travellers.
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
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(lastnamePinyin);
            dest.writeString(firstnamePinyin);
            dest.writeString(gender);
            dest.writeString(birthday);
            dest.writeString(certificateType);
            dest.writeString(certificateNo);
            dest.writeByte((byte) (frequentContacts ? 1 : 0));
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLastnamePinyin() {
            return lastnamePinyin;
        }

        public void setLastnamePinyin(String lastnamePinyin) {
            this.lastnamePinyin = lastnamePinyin;
        }

        public String getFirstnamePinyin() {
            return firstnamePinyin;
        }

        public void setFirstnamePinyin(String firstnamePinyin) {
            this.firstnamePinyin = firstnamePinyin;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getCertificateType() {
            return certificateType;
        }

        public void setCertificateType(String certificateType) {
            this.certificateType = certificateType;
        }

        public String getCertificateNo() {
            return certificateNo;
        }

        public void setCertificateNo(String certificateNo) {
            this.certificateNo = certificateNo;
        }

        public boolean isFrequentContacts() {
            return frequentContacts;
        }

        public void setFrequentContacts(boolean frequentContacts) {
            this.frequentContacts = frequentContacts;
        }
    }
}

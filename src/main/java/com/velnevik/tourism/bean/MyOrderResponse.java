/*
 * One row of the user's order list as parsed from the server, Serializable so it can travel in an
 * intent extra or a bundle. Fields are held as received: the start date stays a millisecond count
 * and the amount a double, and nothing here formats either.
 */
package com.velnevik.tourism.bean;

import java.io.Serializable;

/**
 * 我的订单列表中的一项。The order number keeps the server key order_no.
 */
public class MyOrderResponse implements Serializable {

    /**
     * Numeric order id, separate from the order_no string.
     */
    private long orderId;
    private String order_no;
    /**
     * unpaid / paying / paid / refund / refunded
     */
    private String orderStatus;
    private String subject;
    /**
     * 出发日期，毫秒
     */
    private long startDate;
    /**
     * Trip length in days and number of travellers, both taken straight from the response.
     */
    private int periodOfDay;
    private int numOfMember;
    /**
     * Order amount as received; no currency conversion or rounding is applied here.
     */
    private double amount;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public int getPeriodOfDay() {
        return periodOfDay;
    }

    public void setPeriodOfDay(int periodOfDay) {
        this.periodOfDay = periodOfDay;
    }

    public int getNumOfMember() {
        return numOfMember;
    }

    public void setNumOfMember(int numOfMember) {
        this.numOfMember = numOfMember;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}

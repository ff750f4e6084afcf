package com.velnevik.tourism.bean;

import java.io.Serializable;

/**
 * 提交订单的返回。orderId 为 0 表示下单失败。totalAmount must be a whole number: the payment
 * screen turns it into an int through BigDecimal.
 */
public class OrderResponse implements Serializable {

    private long orderId;
    private double totalAmount;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }
}

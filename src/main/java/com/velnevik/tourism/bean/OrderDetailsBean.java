package com.velnevik.tourism.bean;

/**
 * 订单详情（order/{orderId}/detail）。The server returns the order as it was submitted, so this is
 * a GroupOrder; OrderDetailsBean.Member is the inherited GroupOrder.Member.
 */
public class OrderDetailsBean extends GroupOrder {
}

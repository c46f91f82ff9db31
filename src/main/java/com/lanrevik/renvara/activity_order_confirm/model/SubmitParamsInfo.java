/*
 * Holds the parameters for submitting an order as plain mutable holders with no logic. The root
 * has order-wide price and choice fields, an InvoiceInfo and a list of OrderAppTrader. Each trader
 * entry carries coupon ids, activity entries and DeliveryDto entries that reuse
 * OrderDetailInfo.Product, OrderDetailInfo.GiftsInfo and OrderDeliveryInfo.DeliveryInfo instead of
 * defining their own. Getters return the stored references, and unset fields stay null or 0.
 */
package com.lanrevik.renvara.activity_order_confirm.model;

import java.util.List;

public class SubmitParamsInfo {
  public InvoiceInfo getInvoiceInfo() {
    return invoiceInfo;
  }

  public void setInvoiceInfo(InvoiceInfo invoiceInfo) {
    this.invoiceInfo = invoiceInfo;
  }

  /**
   * Null until setInvoiceInfo is called; nothing in this class requires an invoice.
   */
  private InvoiceInfo invoiceInfo;
  private String addressId;
  private String discountPrice;
  private String leaveMessage;
  private int orderChannel;
  private String orderDeliverPrice;
  /**
   * originalFinalPrice and totalFinalPrice are Strings set independently; neither is computed from
   * discountPrice or orderDeliverPrice.
   */
  private String originalFinalPrice;
  /**
   * orderChannel and paymentMethod are int codes that default to 0 and are not checked against any
   * range here.
   */
  private int paymentMethod;
  private String totalFinalPrice;

  public String getAddressId() {
    return addressId;
  }

  public void setAddressId(String addressId) {
    this.addressId = addressId;
  }

  public String getDiscountPrice() {
    return discountPrice;
  }

  public void setDiscountPrice(String discountPrice) {
    this.discountPrice = discountPrice;
  }

  public String getLeaveMessage() {
    return leaveMessage;
  }

  public void setLeaveMessage(String leaveMessage) {
    this.leaveMessage = leaveMessage;
  }

  public int getOrderChannel() {
    return orderChannel;
  }

  public void setOrderChannel(int orderChannel) {
    this.orderChannel = orderChannel;
  }

  public String getOrderDeliverPrice() {
    return orderDeliverPrice;
  }

  public void setOrderDeliverPrice(String orderDeliverPrice) {
    this.orderDeliverPrice = orderDeliverPrice;
  }

  public String getOriginalFinalPrice() {
    return originalFinalPrice;
  }

  public void setOriginalFinalPrice(String originalFinalPrice) {
    this.originalFinalPrice = originalFinalPrice;
  }

  public int getPaymentMethod() {
    return paymentMethod;
  }

  public void setPaymentMethod(int paymentMethod) {
    this.paymentMethod = paymentMethod;
  }

  public String getTotalFinalPrice() {
    return totalFinalPrice;
  }

  public void setTotalFinalPrice(String totalFinalPrice) {
    this.totalFinalPrice = totalFinalPrice;
  }

  /**
   * Per-trader part of the submission, shaped like OrderDetailInfo's traderInfoList; the stored
   * list is returned as is, not copied.
   */
  private List<OrderAppTrader> submitOrderAppTrader;

  public List<OrderAppTrader> getSubmitOrderAppTrader() {
    return submitOrderAppTrader;
  }

  public void setSubmitOrderAppTrader(
      List<OrderAppTrader> submitOrderAppTrader) {
    this.submitOrderAppTrader = submitOrderAppTrader;
  }

  public static class OrderAppTrader {
    public String getTraderId() {
      return traderId;
    }

    public void setTraderId(String traderId) {
      this.traderId = traderId;
    }

    public String getPromotionTrialFlowNo() {
      return promotionTrialFlowNo;
    }

    public void setPromotionTrialFlowNo(String promotionTrialFlowNo) {
      this.promotionTrialFlowNo = promotionTrialFlowNo;
    }

    public List<ActivityInfo> getOrderActivityNo() {
      return orderActivityNo;
    }

    public void setOrderActivityNo(List<ActivityInfo> orderActivityNo) {
      this.orderActivityNo = orderActivityNo;
    }

    public List<DeliveryDto> getDeliveryDtoList() {
      return deliveryDtoList;
    }

    public void setDeliveryDtoList(List<DeliveryDto> deliveryDtoList) {
      this.deliveryDtoList = deliveryDtoList;
    }

    private String traderId;
    private String promotionTrialFlowNo;
    /**
     * Each entry is a whole ActivityInfo carrying an activity number, type and gift list.
     */
    private List<ActivityInfo> orderActivityNo;
    private List<DeliveryDto> deliveryDtoList;

    public List<String> getUserCouponId() {
      return userCouponId;
    }

    public void setUserCouponId(List<String> userCouponId) {
      this.userCouponId = userCouponId;
    }

    /**
     * A list of coupon id strings per trader, whereas OrderDetailInfo.CouponInfo stores one
     * userCouponId string per coupon.
     */
    private List<String> userCouponId;
  }

  /**
   * Pairs one delivery detail with the products sent that way; since the Product type is the one
   * the confirmation data uses, passing those instances in shares them rather than copying them.
   */
  public static class DeliveryDto {
    private List<OrderDetailInfo.Product> productInfoDtoList;

    public OrderDeliveryInfo.DeliveryInfo getDeliveryDetailInfo() {
      return deliveryDetailInfo;
    }

    public void setDeliveryDetailInfo(
        OrderDeliveryInfo.DeliveryInfo deliveryDetailInfo) {
      this.deliveryDetailInfo = deliveryDetailInfo;
    }

    public List<OrderDetailInfo.Product> getProductInfoDtoList() {
      return productInfoDtoList;
    }

    public void setProductInfoDtoList(
        List<OrderDetailInfo.Product> productInfoDtoList) {
      this.productInfoDtoList = productInfoDtoList;
    }

    private OrderDeliveryInfo.DeliveryInfo deliveryDetailInfo;
  }

  public static class ActivityInfo {
    public String getActivityNo() {
      return activityNo;
    }

    public void setActivityNo(String activityNo) {
      this.activityNo = activityNo;
    }

    public int getActivityType() {
      return activityType;
    }

    public void setActivityType(int activityType) {
      this.activityType = activityType;
    }

    public List<OrderDetailInfo.GiftsInfo> getGiftsInfoList() {
      return giftsInfoList;
    }

    public void setGiftsInfoList(List<OrderDetailInfo.GiftsInfo> giftsInfoList) {
      this.giftsInfoList = giftsInfoList;
    }

    private String activityNo;
    private int activityType;
    private List<OrderDetailInfo.GiftsInfo> giftsInfoList;
  }

  public static class InvoiceInfo {
    public String getInvoiceAddressId() {
      return invoiceAddressId;
    }

    public void setInvoiceAddressId(String invoiceAddressId) {
      this.invoiceAddressId = invoiceAddressId;
    }

    public String getInvoiceId() {
      return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
      this.invoiceId = invoiceId;
    }

    public int getInvoiceType() {
      return invoiceType;
    }

    public void setInvoiceType(int invoiceType) {
      this.invoiceType = invoiceType;
    }

    private String invoiceAddressId;
    private String invoiceId;
    /**
     * invoiceType is an int code, 0 until set.
     */
    private int invoiceType;
  }
}

/*
 * Holds the order-confirmation data as a tree of plain mutable holders with no logic beyond
 * getters and setters. The root carries order-wide price strings and a list of TraderInfo. Each
 * TraderInfo holds its DeliveryWayGroupDTO list and one PromotionInfo. Each group holds Product
 * and LogisticType lists, and PromotionInfo holds activity and coupon lists whose activity entries
 * hold GiftsInfo lists. Every getter returns the stored reference itself, so a caller that changes
 * a returned list changes this object. Nothing is validated or derived: prices stay strings, unset
 * objects and lists stay null, and unset ints stay 0.
 */
package com.lanrevik.renvara.activity_order_confirm.model;

import com.lanrevik.renvara.bean.TagInfo;

import java.util.List;

/**
 * Root of the tree; no constructor is declared, so a new instance starts with every reference
 * null, isPre at 0 and isSelectYlb at true.
 */
public class OrderDetailInfo {
  /** 是否预售订单 */
  private int isPre;
  /**
   * Starts true rather than the boolean default false, so a fresh instance reports isSelectYlb()
   * as true until setSelectYlb(false) is called.
   */
  private boolean isSelectYlb = true;
  /**
   * Order-level amounts are kept as String, so this class never parses, rounds or sums them;
   * whatever text is set is what the getters return, and each is null until set.
   */
  private String totalPrice;
  private String discountPrice;
  private String orderDeliverPrice;
  /**
   * productDiscountPrice also exists on TraderInfo and PromotionInfo as separate fields; no code
   * here copies one into another or checks that per-trader values add up to this one.
   */
  private String productDiscountPrice;
  private String totalFinalPrice;

  public int getIsPre() {
    return isPre;
  }

  public void setIsPre(int isPre) {
    this.isPre = isPre;
  }

  public String getDiscountPrice() {
    return discountPrice;
  }

  public void setDiscountPrice(String discountPrice) {
    this.discountPrice = discountPrice;
  }

  public String getOrderDeliverPrice() {
    return orderDeliverPrice;
  }

  public void setOrderDeliverPrice(String orderDeliverPrice) {
    this.orderDeliverPrice = orderDeliverPrice;
  }

  public String getProductDiscountPrice() {
    return productDiscountPrice;
  }

  public void setProductDiscountPrice(String productDiscountPrice) {
    this.productDiscountPrice = productDiscountPrice;
  }

  /**
   * The accessor pair follows bean naming for a property called selectYlb, while the field itself
   * is named isSelectYlb.
   */
  public boolean isSelectYlb() {
    return isSelectYlb;
  }

  public void setSelectYlb(boolean selectYlb) {
    isSelectYlb = selectYlb;
  }

  public String getTotalFinalPrice() {
    return totalFinalPrice;
  }

  public void setTotalFinalPrice(String totalFinalPrice) {
    this.totalFinalPrice = totalFinalPrice;
  }

  /**
   * Per-trader sections of the order; null until setTraderInfoList is called, and an empty list is
   * stored as given.
   */
  private List<TraderInfo> traderInfoList;

  public String getTotalPrice() {
    return totalPrice;
  }

  public void setTotalPrice(String totalPrice) {
    this.totalPrice = totalPrice;
  }

  /**
   * Returns the stored list, not a copy, so adding or removing entries through it edits this order
   * in place.
   */
  public List<TraderInfo> getTraderInfoList() {
    return traderInfoList;
  }

  /**
   * Keeps the caller's list reference, so later changes the caller makes to that list show through
   * getTraderInfoList.
   */
  public void setTraderInfoList(List<TraderInfo> traderInfoList) {
    this.traderInfoList = traderInfoList;
  }

  /**
   * One trader's share of the order: its delivery groups plus one PromotionInfo with the
   * activities and coupons for that trader.
   */
  public static class TraderInfo {
    private List<DeliveryWayGroupDTO> deliveryWayGroupDTOList;
    private String productDiscountPrice;

    public String getToastMsg() {
      return toastMsg;
    }

    public void setToastMsg(String toastMsg) {
      this.toastMsg = toastMsg;
    }

    /**
     * traderName and traderId repeat on each Product; no code ties a Product's values to the
     * TraderInfo whose groups list it.
     */
    private String traderName;
    private String traderId;
    private String promotionTag;
    private String toastMsg;
    /**
     * groupProductTotalAmount also exists on each DeliveryWayGroupDTO; this class does not sum the
     * groups into it.
     */
    private String groupProductTotalAmount;

    public String getPromotionTag() {
      return promotionTag;
    }

    public void setPromotionTag(String promotionTag) {
      this.promotionTag = promotionTag;
    }

    public String getGroupProductTotalAmount() {
      return groupProductTotalAmount;
    }

    public void setGroupProductTotalAmount(String groupProductTotalAmount) {
      this.groupProductTotalAmount = groupProductTotalAmount;
    }

    public String getTraderName() {
      return traderName;
    }

    public void setTraderName(String traderName) {
      this.traderName = traderName;
    }

    public String getTraderId() {
      return traderId;
    }

    public void setTraderId(String traderId) {
      this.traderId = traderId;
    }

    public String getProductDiscountPrice() {
      return productDiscountPrice;
    }

    public void setProductDiscountPrice(String productDiscountPrice) {
      this.productDiscountPrice = productDiscountPrice;
    }

    public PromotionInfo getPromotionInfo() {
      return promotionInfo;
    }

    public void setPromotionInfo(PromotionInfo promotionInfo) {
      this.promotionInfo = promotionInfo;
    }

    /**
     * Null until set, so code reading promotionTrialFlowNo or the coupon list through
     * getPromotionInfo() has to handle null here.
     */
    private PromotionInfo promotionInfo;

    public List<DeliveryWayGroupDTO> getDeliveryWayGroupDTOList() {
      return deliveryWayGroupDTOList;
    }

    public void setDeliveryWayGroupDTOList(
        List<DeliveryWayGroupDTO> deliveryWayGroupDTOList) {
      this.deliveryWayGroupDTOList = deliveryWayGroupDTOList;
    }
  }

  /**
   * Holds a product list and a logistic type list under a single fulfillmentSendType; Product also
   * has its own fulfillmentSendType, and nothing here checks that the two agree.
   */
  public static class DeliveryWayGroupDTO {
    private List<Product> productList;
    /**
     * fulfillmentSendType is an int code and fulfillmentSendTypeDesc its text; they are set
     * separately, so nothing keeps them matched.
     */
    private int fulfillmentSendType;
    /**
     * groupProductCount is a plain int set by the caller, not computed from productList; with two
     * Product entries in the list it still reads 0 until setGroupProductCount is called.
     */
    private int groupProductCount;
    private String fulfillmentSendTypeDesc;
    private String groupProductTotalAmount;

    public List<LogisticType> getLogisticTypeList() {
      return logisticTypeList;
    }

    public void setLogisticTypeList(List<LogisticType> logisticTypeList) {
      this.logisticTypeList = logisticTypeList;
    }

    /**
     * Null until set; each LogisticType carries its own OrderDeliveryInfo.DeliveryInfo.
     */
    private List<LogisticType> logisticTypeList;

    public String getGroupProductTotalAmount() {
      return groupProductTotalAmount;
    }

    public void setGroupProductTotalAmount(String groupProductTotalAmount) {
      this.groupProductTotalAmount = groupProductTotalAmount;
    }

    public int getGroupProductCount() {
      return groupProductCount;
    }

    public void setGroupProductCount(int groupProductCount) {
      this.groupProductCount = groupProductCount;
    }

    public String getFulfillmentSendTypeDesc() {
      return fulfillmentSendTypeDesc;
    }

    public void setFulfillmentSendTypeDesc(String fulfillmentSendTypeDesc) {
      this.fulfillmentSendTypeDesc = fulfillmentSendTypeDesc;
    }

    public int getFulfillmentSendType() {
      return fulfillmentSendType;
    }

    public void setFulfillmentSendType(int fulfillmentSendType) {
      this.fulfillmentSendType = fulfillmentSendType;
    }

    public List<Product> getProductList() {
      return productList;
    }

    public void setProductList(List<Product> productList) {
      this.productList = productList;
    }
  }

  /**
   * One delivery option: deliveryType is a String while subdivideDeliveryType is an int code with
   * subdivideDeliveryTypeDesc as its text; none of the codes are interpreted here.
   */
  public static class LogisticType {
    private String deliveryType;
    private int subdivideDeliveryType;
    private String subdivideDeliveryTypeDesc;
    /**
     * The same OrderDeliveryInfo.DeliveryInfo type that SubmitParamsInfo.DeliveryDto holds, so one
     * instance can be passed from here into the submission unchanged.
     */
    private OrderDeliveryInfo.DeliveryInfo deliveryDetail;

    public OrderDeliveryInfo.DeliveryInfo getDeliveryDetail() {
      return deliveryDetail;
    }

    public void setDeliveryDetail(
        OrderDeliveryInfo.DeliveryInfo deliveryDetail) {
      this.deliveryDetail = deliveryDetail;
    }

    public String getDeliveryType() {
      return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
      this.deliveryType = deliveryType;
    }

    public int getSubdivideDeliveryType() {
      return subdivideDeliveryType;
    }

    public void setSubdivideDeliveryType(int subdivideDeliveryType) {
      this.subdivideDeliveryType = subdivideDeliveryType;
    }

    public String getSubdivideDeliveryTypeDesc() {
      return subdivideDeliveryTypeDesc;
    }

    public void setSubdivideDeliveryTypeDesc(String subdivideDeliveryTypeDesc) {
      this.subdivideDeliveryTypeDesc = subdivideDeliveryTypeDesc;
    }
  }

  /**
   * Per-trader promotion data: default discount amounts as strings, a trial flow number,
   * product-level and order-level activity lists of the same element type, and the coupon list.
   */
  public static class PromotionInfo {
    private String productDiscountPrice;
    private String defaultOrderDiscountPrice;
    private String defaultCouponDiscountPrice;
    /**
     * Same name and type as the field on SubmitParamsInfo.OrderAppTrader; nothing in this class
     * copies it across.
     */
    private String promotionTrialFlowNo;

    public String getProductDiscountPrice() {
      return productDiscountPrice;
    }

    public void setProductDiscountPrice(String productDiscountPrice) {
      this.productDiscountPrice = productDiscountPrice;
    }

    public String getDefaultOrderDiscountPrice() {
      return defaultOrderDiscountPrice;
    }

    public void setDefaultOrderDiscountPrice(
        String defaultOrderDiscountPrice) {
      this.defaultOrderDiscountPrice = defaultOrderDiscountPrice;
    }

    public String getDefaultCouponDiscountPrice() {
      return defaultCouponDiscountPrice;
    }

    public void setDefaultCouponDiscountPrice(
        String defaultCouponDiscountPrice) {
      this.defaultCouponDiscountPrice = defaultCouponDiscountPrice;
    }

    public String getPromotionTrialFlowNo() {
      return promotionTrialFlowNo;
    }

    public void setPromotionTrialFlowNo(String promotionTrialFlowNo) {
      this.promotionTrialFlowNo = promotionTrialFlowNo;
    }

    public List<PromotionActivityInfo> getProductActivityInfoList() {
      return productActivityInfoList;
    }

    public void setProductActivityInfoList(
        List<PromotionActivityInfo> productActivityInfoList) {
      this.productActivityInfoList = productActivityInfoList;
    }

    public List<PromotionActivityInfo> getOrderActivityInfoList() {
      return orderActivityInfoList;
    }

    public void setOrderActivityInfoList(
        List<PromotionActivityInfo> orderActivityInfoList) {
      this.orderActivityInfoList = orderActivityInfoList;
    }

    public List<CouponInfo> getCouponInfoList() {
      return couponInfoList;
    }

    public void setCouponInfoList(List<CouponInfo> couponInfoList) {
      this.couponInfoList = couponInfoList;
    }

    public String getCouponUnusedLimit() {
      return couponUnusedLimit;
    }

    public void setCouponUnusedLimit(String couponUnusedLimit) {
      this.couponUnusedLimit = couponUnusedLimit;
    }

    /**
     * productActivityInfoList and orderActivityInfoList share the PromotionActivityInfo element
     * type and are told apart only by which setter filled them.
     */
    private List<PromotionActivityInfo> productActivityInfoList;
    private List<PromotionActivityInfo> orderActivityInfoList;
    private List<CouponInfo> couponInfoList;
    /**
     * couponUnusedLimit is a String, not a number, and is returned exactly as set.
     */
    private String couponUnusedLimit;
  }

  /**
   * A single line item with trader, fulfillment, cart and warehouse fields plus a Tag, an
   * ActivityInfo and a list of TagInfo icons; SubmitParamsInfo.DeliveryDto reuses this type for
   * its product entries.
   */
  public static class Product {
    private String traderName;

    public List<TagInfo> getProductIconList() {
      return productIconList;
    }

    public void setProductIconList(List<TagInfo> productIconList) {
      this.productIconList = productIconList;
    }

    private List<TagInfo> productIconList;

    public String getFulfillmentResponsibility() {
      return fulfillmentResponsibility;
    }

    public void setFulfillmentResponsibility(
        String fulfillmentResponsibility) {
      this.fulfillmentResponsibility = fulfillmentResponsibility;
    }

    private String fulfillmentResponsibility;

    public String getTraderId() {
      return traderId;
    }

    public void setTraderId(String traderId) {
      this.traderId = traderId;
    }

    private String traderId;

    public String getTraderName() {
      return traderName;
    }

    public void setTraderName(String traderName) {
      this.traderName = traderName;
    }

    public int getFulfillmentSendType() {
      return fulfillmentSendType;
    }

    public void setFulfillmentSendType(int fulfillmentSendType) {
      this.fulfillmentSendType = fulfillmentSendType;
    }

    private int fulfillmentSendType;
    private String productName;
    private String productImage;
    /**
     * productCount is an int defaulting to 0 and price stays a String, so no line total is
     * computed from the two here.
     */
    private int productCount;
    private String price;

    private String cartType;

    /**
     * cartId is a boxed Long, so it can be null; unboxing a null result of getCartId() into a long
     * throws NullPointerException.
     */
    private Long cartId;

    private String userSku;
    private String userProductId;

    private String warehouseId;

    public String getWarehouseId() {
      return warehouseId;
    }

    public void setWarehouseId(String warehouseId) {
      this.warehouseId = warehouseId;
    }

    public String getUserSku() {
      return userSku;
    }

    public void setUserSku(String userSku) {
      this.userSku = userSku;
    }

    public String getUserProductId() {
      return userProductId;
    }

    public void setUserProductId(String userProductId) {
      this.userProductId = userProductId;
    }

    public String getProductName() {
      return productName;
    }

    public void setProductName(String productName) {
      this.productName = productName;
    }

    public String getProductImage() {
      return productImage;
    }

    public void setProductImage(String productImage) {
      this.productImage = productImage;
    }

    public int getProductCount() {
      return productCount;
    }

    public void setProductCount(int productCount) {
      this.productCount = productCount;
    }

    public String getPrice() {
      return price;
    }

    public void setPrice(String price) {
      this.price = price;
    }

    public String getCartType() {
      return cartType;
    }

    public void setCartType(String cartType) {
      this.cartType = cartType;
    }

    public Long getCartId() {
      return cartId;
    }

    public void setCartId(Long cartId) {
      this.cartId = cartId;
    }

    public Tag getTag() {
      return tag;
    }

    public void setTag(Tag tag) {
      this.tag = tag;
    }

    public ActivityInfo getActivityInfo() {
      return activityInfo;
    }

    public void setActivityInfo(ActivityInfo activityInfo) {
      this.activityInfo = activityInfo;
    }

    /**
     * Tag and ActivityInfo are null until set, so reading stock or activity fields needs a null
     * check on the Product's getter first.
     */
    private Tag tag;
    private ActivityInfo activityInfo;
  }

  /**
   * Product flags held as int rather than boolean; an unset flag reads 0, and no values are
   * checked or mapped here.
   */
  public static class Tag {
    /** 是否有货 */
    private int sufficientStock;

    public int getSufficientStock() {
      return sufficientStock;
    }

    public void setSufficientStock(int sufficientStock) {
      this.sufficientStock = sufficientStock;
    }

    public int getSelfTag() {
      return selfTag;
    }

    public void setSelfTag(int selfTag) {
      this.selfTag = selfTag;
    }

    public int getEffective() {
      return effective;
    }

    public void setEffective(int effective) {
      this.effective = effective;
    }

    public int getAvailableCoupons() {
      return availableCoupons;
    }

    public void setAvailableCoupons(int availableCoupons) {
      this.availableCoupons = availableCoupons;
    }

    public String getActivityTag() {
      return activityTag;
    }

    public void setActivityTag(String activityTag) {
      this.activityTag = activityTag;
    }

    /** 是否为自营标签 */
    private int selfTag;
    /** 是否为当前生效的商品 */
    private int effective;
    /** 是否有可用优惠券 */
    private int availableCoupons;

    /**
     * activityTag is text, unlike the int flags above it.
     */
    private String activityTag;
  }

  /**
   * Product-level activity details; startTime and endTime are Strings, so no date parsing or
   * ordering check happens here, and an endTime earlier than startTime is stored as given.
   */
  public static class ActivityInfo {
    private String startTime;
    private String activityName;

    public String getStartTime() {
      return startTime;
    }

    public void setStartTime(String startTime) {
      this.startTime = startTime;
    }

    public String getFrontDescription() {
      return frontDescription;
    }

    public void setFrontDescription(String frontDescription) {
      this.frontDescription = frontDescription;
    }

    public String getEndTime() {
      return endTime;
    }

    public void setEndTime(String endTime) {
      this.endTime = endTime;
    }

    public int getCountMethod() {
      return countMethod;
    }

    public void setCountMethod(int countMethod) {
      this.countMethod = countMethod;
    }

    public String getBackDescription() {
      return backDescription;
    }

    public void setBackDescription(String backDescription) {
      this.backDescription = backDescription;
    }

    private String frontDescription;
    private String endTime;
    /**
     * countMethod is an int whose codes are not interpreted in this class; it reads 0 until set.
     */
    private int countMethod;
    private String backDescription;

    public String getActivityName() {
      return activityName;
    }

    public void setActivityName(String activityName) {
      this.activityName = activityName;
    }

    /** 活动编号 */
    private String activityNo;
    /** 活动类型 */
    private int activityType;
    /** 玩法 */
    private int activityPlay;

    public int getActivityType() {
      return activityType;
    }

    public void setActivityType(int activityType) {
      this.activityType = activityType;
    }

    public int getActivityPlay() {
      return activityPlay;
    }

    public void setActivityPlay(int activityPlay) {
      this.activityPlay = activityPlay;
    }

    public String getActivityNo() {
      return activityNo;
    }

    public void setActivityNo(String activityNo) {
      this.activityNo = activityNo;
    }

    public int getActivityId() {
      return activityId;
    }

    public void setActivityId(int activityId) {
      this.activityId = activityId;
    }

    /** 活动id */
    private int activityId;
  }

  /**
   * One promotion activity for a trader; unlike Tag, availableCoupons here is a boolean, so moving
   * a value between the two needs a conversion.
   */
  public static class PromotionActivityInfo {
    public boolean isAvailableCoupons() {
      return availableCoupons;
    }

    public void setAvailableCoupons(boolean availableCoupons) {
      this.availableCoupons = availableCoupons;
    }

    public String getActivityDiscountAmount() {
      return activityDiscountAmount;
    }

    public void setActivityDiscountAmount(String activityDiscountAmount) {
      this.activityDiscountAmount = activityDiscountAmount;
    }

    public String getDescription() {
      return description;
    }

    public void setDescription(String description) {
      this.description = description;
    }

    public String getActivityNo() {
      return activityNo;
    }

    public void setActivityNo(String activityNo) {
      this.activityNo = activityNo;
    }

    public String getActivityName() {
      return activityName;
    }

    public void setActivityName(String activityName) {
      this.activityName = activityName;
    }

    public int getActivityId() {
      return activityId;
    }

    public void setActivityId(int activityId) {
      this.activityId = activityId;
    }

    public List<GiftsInfo> getGiftsInfoList() {
      return giftsInfoList;
    }

    public void setGiftsInfoList(List<GiftsInfo> giftsInfoList) {
      this.giftsInfoList = giftsInfoList;
    }

    private boolean availableCoupons;
    /**
     * activityDiscountAmount is text and is not added into PromotionInfo's discount fields by this
     * class.
     */
    private String activityDiscountAmount;
    private String description;
    private String activityNo;
    private String activityName;
    private int activityId;
    /**
     * Gifts for this activity, null until set; SubmitParamsInfo.ActivityInfo holds lists of the
     * same GiftsInfo type.
     */
    private List<GiftsInfo> giftsInfoList;
  }

  /**
   * A coupon made only of String fields: ids, a type code and its text, values, platform and
   * dates; nothing is parsed, so comparing values or dates needs the strings converted first.
   */
  public static class CouponInfo {
    public String getSourceCouponValue() {
      return sourceCouponValue;
    }

    public void setSourceCouponValue(String sourceCouponValue) {
      this.sourceCouponValue = sourceCouponValue;
    }

    public String getCouponPlatform() {
      return couponPlatform;
    }

    public void setCouponPlatform(String couponPlatform) {
      this.couponPlatform = couponPlatform;
    }

    public String getStartDate() {
      return startDate;
    }

    public void setStartDate(String startDate) {
      this.startDate = startDate;
    }

    public String getEndDate() {
      return endDate;
    }

    public void setEndDate(String endDate) {
      this.endDate = endDate;
    }

    public String getUserCouponId() {
      return userCouponId;
    }

    public void setUserCouponId(String userCouponId) {
      this.userCouponId = userCouponId;
    }

    public String getRealCouponValue() {
      return realCouponValue;
    }

    public void setRealCouponValue(String realCouponValue) {
      this.realCouponValue = realCouponValue;
    }

    public String getCouponTypeStr() {
      return couponTypeStr;
    }

    public void setCouponTypeStr(String couponTypeStr) {
      this.couponTypeStr = couponTypeStr;
    }

    public String getCouponType() {
      return couponType;
    }

    public void setCouponType(String couponType) {
      this.couponType = couponType;
    }

    public String getCouponName() {
      return couponName;
    }

    public void setCouponName(String couponName) {
      this.couponName = couponName;
    }

    public String getCouponId() {
      return couponId;
    }

    public void setCouponId(String couponId) {
      this.couponId = couponId;
    }

    public String getConditionString() {
      return conditionString;
    }

    public void setConditionString(String conditionString) {
      this.conditionString = conditionString;
    }

    private String sourceCouponValue;
    private String couponPlatform;
    private String startDate;
    private String endDate;
    private String userCouponId;
    /**
     * sourceCouponValue and realCouponValue are separate fields; neither is derived from the other
     * here.
     */
    private String realCouponValue;
    private String couponTypeStr;
    private String couponType;
    private String couponName;
    private String couponId;
    private String conditionString;
  }

  /**
   * One gift product tied to an activity by the int activityId; actualNumber is an int that
   * defaults to 0.
   */
  public static class GiftsInfo {
    private String warehouseId;

    public String getWarehouseId() {
      return warehouseId;
    }

    public void setWarehouseId(String warehouseId) {
      this.warehouseId = warehouseId;
    }

    public String getUserProductId() {
      return userProductId;
    }

    public void setUserProductId(String userProductId) {
      this.userProductId = userProductId;
    }

    public String getProductImage() {
      return productImage;
    }

    public void setProductImage(String productImage) {
      this.productImage = productImage;
    }

    public String getGiftProductName() {
      return giftProductName;
    }

    public void setGiftProductName(String giftProductName) {
      this.giftProductName = giftProductName;
    }

    public int getActualNumber() {
      return actualNumber;
    }

    public void setActualNumber(int actualNumber) {
      this.actualNumber = actualNumber;
    }

    private String userProductId;
    private String productImage;
    private String giftProductName;
    private int actualNumber;

    public int getActivityId() {
      return activityId;
    }

    public void setActivityId(int activityId) {
      this.activityId = activityId;
    }

    private int activityId;
  }
}

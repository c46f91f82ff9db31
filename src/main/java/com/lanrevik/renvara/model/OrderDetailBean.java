/*
 * Holds one order's detail as a tree of value objects: the outer bean carries order-wide scalars
 * and refers to the static nested types below for trade, customer, invoice, payment, coupon,
 * delivery, item and promotion data. Nothing here computes, validates or copies, and each getter
 * returns exactly the reference or value its setter last stored. Every nested type implements
 * Serializable, which Java serialization needs for each object reachable from an OrderDetailBean.
 * No call order is required, but any field not yet set reads as null, 0, 0.0 or false.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.*;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class OrderDetailBean implements Serializable {
    /**
     * No serialVersionUID is declared here or in the nested types, so Java derives one from each
     * class's shape; adding, removing or retyping a field changes it, and data serialized before
     * such a change fails to read back.
     */
    private VinInfo vinInfo;
    private String orderNo;
    /**
     * The single-object parts of the order stay null until set, so a reader must check before
     * dereferencing; for example, getTradeInfo().getShopName() throws NullPointerException when no
     * TradeInfo was stored.
     */
    private TradeInfo tradeInfo;
    /**
     * The numeric status and orderStatusStr below are set independently, so nothing in this class
     * keeps the text in step with the code.
     */
    private int orderStatus;
    /**
     * Every List field defaults to null rather than an empty list, so a loop over
     * getOrderDeliveryList() needs a null check first.
     */
    private List<OrderDelivery> orderDeliveryList;
    private String note;
    private String orderStatusStr;
    private String wholesalerStockStr;
    private OrderPayInfo orderPayInfo;
    /**
     * Times are plain strings in whatever form they were set; no parsing or time-zone handling
     * happens here.
     */
    private String createTime;
    private String confirmDeliveryTime;
    private CustomerInfo customerInfo;
    /**
     * Money amounts on this class are strings, unlike the float and int amounts in some nested
     * types, so summing them means converting each one first; new BigDecimal on a value such as
     * 12.50 keeps both decimals exactly.
     */
    private String totalFinalPrice;
    /**
     * InvoiceInfo may be present or null regardless of isBehindApplyInvoice and
     * invoiceApplyStateStr, and no code here links them.
     */
    private InvoiceInfo invoiceInfo;
    /**
     * An int read through getIsBehindApplyInvoice, so an absent value and an explicit 0 look the
     * same.
     */
    private int isBehindApplyInvoice;
    /**
     * These are text fields with no matching int field in this class, and whatever string was set
     * is returned unchanged.
     */
    private String invoiceApplyStateStr;
    private String deliveryTypeStr;
    private String originalProductPriceSum;
    /**
     * Items sit in two separate lists, this one of CustomerOrderItem and groupOrderItemList of
     * GroupOrderItem; nothing here links or merges them, so a screen that shows both must read
     * both.
     */
    private List<CustomerOrderItem> customerOrderItemList;
    /**
     * Each PromotionInfo carries its own OrderItemPromotion list, so the tree runs three levels
     * deep: this bean, then a PromotionInfo, then its items.
     */
    private List<PromotionInfo> promotionInfoList;
    private OrderCoupon orderCoupon;
    private String orderDeliverPrice;
    private List<GroupOrderItem> groupOrderItemList;
    /**
     * Each OperationButton pairs a key with a keyDesc text, and the list is stored as given, so
     * its order is whatever the setter received.
     */
    private List<OperationButton> operationButtons;
    /**
     * limitedPrice is an int while the other prices here are strings, so it holds whole numbers
     * only; a value such as 9.5 cannot be stored in it.
     */
    private int limitedPrice;
    private int limitedPurchase;
    /**
     * Reuses the AfterSales type nested in OrderListItemModel, so a change to that class changes
     * what this field holds and what is serialized with it.
     */
    private OrderListItemModel.AfterSales afterSales;
    /**
     * An int like orderStatus but set separately from it; nothing here relates the two.
     */
    private int orderType;

    /**
     * Returns the stored VinInfo itself, so setting fields on the result changes this bean.
     */
    public VinInfo getVinInfo() {
        return vinInfo;
    }

    public void setVinInfo(VinInfo vinInfo) {
        this.vinInfo = vinInfo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public TradeInfo getTradeInfo() {
        return tradeInfo;
    }

    public void setTradeInfo(TradeInfo tradeInfo) {
        this.tradeInfo = tradeInfo;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * Returns the stored list reference, not a copy, so adding to or clearing the result alters
     * this bean's state.
     */
    public List<OrderDelivery> getOrderDeliveryList() {
        return orderDeliveryList;
    }

    public void setOrderDeliveryList(List<OrderDelivery> orderDeliveryList) {
        this.orderDeliveryList = orderDeliveryList;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getOrderStatusStr() {
        return orderStatusStr;
    }

    public void setOrderStatusStr(String orderStatusStr) {
        this.orderStatusStr = orderStatusStr;
    }

    public String getWholesalerStockStr() {
        return wholesalerStockStr;
    }

    public void setWholesalerStockStr(String wholesalerStockStr) {
        this.wholesalerStockStr = wholesalerStockStr;
    }

    public OrderPayInfo getOrderPayInfo() {
        return orderPayInfo;
    }

    public void setOrderPayInfo(OrderPayInfo orderPayInfo) {
        this.orderPayInfo = orderPayInfo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getConfirmDeliveryTime() {
        return confirmDeliveryTime;
    }

    public void setConfirmDeliveryTime(String confirmDeliveryTime) {
        this.confirmDeliveryTime = confirmDeliveryTime;
    }

    public CustomerInfo getCustomerInfo() {
        return customerInfo;
    }

    public void setCustomerInfo(CustomerInfo customerInfo) {
        this.customerInfo = customerInfo;
    }

    public String getTotalFinalPrice() {
        return totalFinalPrice;
    }

    public void setTotalFinalPrice(String totalFinalPrice) {
        this.totalFinalPrice = totalFinalPrice;
    }

    public InvoiceInfo getInvoiceInfo() {
        return invoiceInfo;
    }

    public void setInvoiceInfo(InvoiceInfo invoiceInfo) {
        this.invoiceInfo = invoiceInfo;
    }

    public int getIsBehindApplyInvoice() {
        return isBehindApplyInvoice;
    }

    public void setIsBehindApplyInvoice(int isBehindApplyInvoice) {
        this.isBehindApplyInvoice = isBehindApplyInvoice;
    }

    public String getInvoiceApplyStateStr() {
        return invoiceApplyStateStr;
    }

    public void setInvoiceApplyStateStr(String invoiceApplyStateStr) {
        this.invoiceApplyStateStr = invoiceApplyStateStr;
    }

    public String getDeliveryTypeStr() {
        return deliveryTypeStr;
    }

    public void setDeliveryTypeStr(String deliveryTypeStr) {
        this.deliveryTypeStr = deliveryTypeStr;
    }

    public String getOriginalProductPriceSum() {
        return originalProductPriceSum;
    }

    public void setOriginalProductPriceSum(String originalProductPriceSum) {
        this.originalProductPriceSum = originalProductPriceSum;
    }

    public List<CustomerOrderItem> getCustomerOrderItemList() {
        return customerOrderItemList;
    }

    /**
     * Stores the caller's list as it is, so later changes the caller makes to that list show
     * through getCustomerOrderItemList().
     */
    public void setCustomerOrderItemList(List<CustomerOrderItem> customerOrderItemList) {
        this.customerOrderItemList = customerOrderItemList;
    }

    public List<PromotionInfo> getPromotionInfoList() {
        return promotionInfoList;
    }

    public void setPromotionInfoList(List<PromotionInfo> promotionInfoList) {
        this.promotionInfoList = promotionInfoList;
    }

    public OrderCoupon getOrderCoupon() {
        return orderCoupon;
    }

    public void setOrderCoupon(OrderCoupon orderCoupon) {
        this.orderCoupon = orderCoupon;
    }

    public String getOrderDeliverPrice() {
        return orderDeliverPrice;
    }

    public void setOrderDeliverPrice(String orderDeliverPrice) {
        this.orderDeliverPrice = orderDeliverPrice;
    }

    public List<GroupOrderItem> getGroupOrderItemList() {
        return groupOrderItemList;
    }

    public void setGroupOrderItemList(List<GroupOrderItem> groupOrderItemList) {
        this.groupOrderItemList = groupOrderItemList;
    }

    public List<OperationButton> getOperationButtons() {
        return operationButtons;
    }

    public void setOperationButtons(List<OperationButton> operationButtons) {
        this.operationButtons = operationButtons;
    }

    public int getLimitedPrice() {
        return limitedPrice;
    }

    public void setLimitedPrice(int limitedPrice) {
        this.limitedPrice = limitedPrice;
    }

    public int getLimitedPurchase() {
        return limitedPurchase;
    }

    public void setLimitedPurchase(int limitedPurchase) {
        this.limitedPurchase = limitedPurchase;
    }

    public OrderListItemModel.AfterSales getAfterSales() {
        return afterSales;
    }

    public void setAfterSales(OrderListItemModel.AfterSales afterSales) {
        this.afterSales = afterSales;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    /**
     * Static, so instances can be built and deserialized without an outer OrderDetailBean, whereas
     * an inner class would carry a hidden reference to one. Holds the consignee, phone and address
     * parts as separate strings.
     */
    public static class CustomerInfo implements Serializable {
        private String consignee;
        private String consigneePhone;
        /**
         * Address parts are kept split, so joining them for display, and skipping null parts while
         * doing so, is left to the reader.
         */
        private String province;
        private String city;
        private String district;
        private String street;
        private String address;

        public String getConsignee() {
            return consignee;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public String getConsigneePhone() {
            return consigneePhone;
        }

        public void setConsigneePhone(String consigneePhone) {
            this.consigneePhone = consigneePhone;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getStreet() {
            return street;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    /**
     * One product line of the order, holding list, final and share prices as strings alongside
     * activity and vehicle data; productCount is an int, so with nothing set it reads as 0.
     */
    public static class CustomerOrderItem implements Serializable {
        private String listPrice;
        /**
         * A boolean, so its getter follows the JavaBeans is-prefix form, isRebatesTag(), and the
         * bean property name is rebatesTag.
         */
        private boolean rebatesTag;
        private String activityNo;
        private String activityName;
        private int productCount;
        private String productId;
        private String productName;
        private String finalPrice;
        /**
         * Held as one string, which this class neither splits nor checks.
         */
        private String productImages;
        private String userProductId;
        /**
         * nonDeliverySharePrice and originalFinalPrice sit beside finalPrice as independent
         * strings; no method here derives one from another, so a screen that compares them must
         * parse each.
         */
        private String nonDeliverySharePrice;
        private String originalFinalPrice;
        private String vehicleId;
        private String vehicleName;

        public String getListPrice() {
            return listPrice;
        }

        public void setListPrice(String listPrice) {
            this.listPrice = listPrice;
        }

        public boolean isRebatesTag() {
            return rebatesTag;
        }

        public void setRebatesTag(boolean rebatesTag) {
            this.rebatesTag = rebatesTag;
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

        public int getProductCount() {
            return productCount;
        }

        public void setProductCount(int productCount) {
            this.productCount = productCount;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getFinalPrice() {
            return finalPrice;
        }

        public void setFinalPrice(String finalPrice) {
            this.finalPrice = finalPrice;
        }

        public String getProductImages() {
            return productImages;
        }

        public void setProductImages(String productImages) {
            this.productImages = productImages;
        }

        public String getUserProductId() {
            return userProductId;
        }

        public void setUserProductId(String userProductId) {
            this.userProductId = userProductId;
        }

        public String getNonDeliverySharePrice() {
            return nonDeliverySharePrice;
        }

        public void setNonDeliverySharePrice(String nonDeliverySharePrice) {
            this.nonDeliverySharePrice = nonDeliverySharePrice;
        }

        public String getOriginalFinalPrice() {
            return originalFinalPrice;
        }

        public void setOriginalFinalPrice(String originalFinalPrice) {
            this.originalFinalPrice = originalFinalPrice;
        }

        public String getVehicleId() {
            return vehicleId;
        }

        public void setVehicleId(String vehicleId) {
            this.vehicleId = vehicleId;
        }

        public String getVehicleName() {
            return vehicleName;
        }

        public void setVehicleName(String vehicleName) {
            this.vehicleName = vehicleName;
        }
    }

    /**
     * A priced group of items with its own prices and count, plus itemModelList holding the
     * ItemModel entries inside the group; promotionType and promotionTypeStr are set separately
     * and are not kept in agreement here.
     */
    public static class GroupOrderItem implements Serializable {
        private String listPrice;
        private String finalPrice;
        private int productCount;
        private int promotionType;
        private String promotionTypeStr;
        private String nonDeliverySharePrice;
        private String originalFinalPrice;
        /**
         * Null until set, like every list here, so iterating a group's items needs a null check
         * even when the group itself is present.
         */
        private List<ItemModel> itemModelList;

        public String getListPrice() {
            return listPrice;
        }

        public void setListPrice(String listPrice) {
            this.listPrice = listPrice;
        }

        public String getFinalPrice() {
            return finalPrice;
        }

        public void setFinalPrice(String finalPrice) {
            this.finalPrice = finalPrice;
        }

        public int getProductCount() {
            return productCount;
        }

        public void setProductCount(int productCount) {
            this.productCount = productCount;
        }

        public int getPromotionType() {
            return promotionType;
        }

        public void setPromotionType(int promotionType) {
            this.promotionType = promotionType;
        }

        public String getPromotionTypeStr() {
            return promotionTypeStr;
        }

        public void setPromotionTypeStr(String promotionTypeStr) {
            this.promotionTypeStr = promotionTypeStr;
        }

        public String getNonDeliverySharePrice() {
            return nonDeliverySharePrice;
        }

        public void setNonDeliverySharePrice(String nonDeliverySharePrice) {
            this.nonDeliverySharePrice = nonDeliverySharePrice;
        }

        public String getOriginalFinalPrice() {
            return originalFinalPrice;
        }

        public void setOriginalFinalPrice(String originalFinalPrice) {
            this.originalFinalPrice = originalFinalPrice;
        }

        public List<ItemModel> getItemModelList() {
            return itemModelList;
        }

        public void setItemModelList(List<ItemModel> itemModelList) {
            this.itemModelList = itemModelList;
        }
    }

    /**
     * Invoice details as strings plus an int invoiceType; nothing here ties which fields are
     * filled to the value of invoiceType, so any field may be null whatever the type.
     */
    public static class InvoiceInfo implements Serializable {
        private int invoiceType;
        private String companyName;
        private String taxCode;
        private String bank;
        private String bankAccount;
        private String regPhone;
        private String regAddress;
        private String title;
        /**
         * This address is separate from CustomerInfo's address parts; the two are set on different
         * objects and are not kept in step.
         */
        private String address;

        public int getInvoiceType() {
            return invoiceType;
        }

        public void setInvoiceType(int invoiceType) {
            this.invoiceType = invoiceType;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getTaxCode() {
            return taxCode;
        }

        public void setTaxCode(String taxCode) {
            this.taxCode = taxCode;
        }

        public String getBank() {
            return bank;
        }

        public void setBank(String bank) {
            this.bank = bank;
        }

        public String getBankAccount() {
            return bankAccount;
        }

        public void setBankAccount(String bankAccount) {
            this.bankAccount = bankAccount;
        }

        public String getRegPhone() {
            return regPhone;
        }

        public void setRegPhone(String regPhone) {
            this.regPhone = regPhone;
        }

        public String getRegAddress() {
            return regAddress;
        }

        public void setRegAddress(String regAddress) {
            this.regAddress = regAddress;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    /**
     * One item inside a GroupOrderItem, with prices as strings and isGift as an int, so the
     * default 0 stands both for an unset value and for an explicit 0.
     */
    public static class ItemModel implements Serializable {
        private int isGift;
        /**
         * productId and userProductId are separate string fields, as in CustomerOrderItem, and
         * this class does not relate them.
         */
        private String productName;
        private String groupAmount;
        private String promotionId;
        private String listPrice;
        private String marketPrice;
        private String productId;
        private String userProductId;
        private String productImages;

        public int getIsGift() {
            return isGift;
        }

        public void setIsGift(int isGift) {
            this.isGift = isGift;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getGroupAmount() {
            return groupAmount;
        }

        public void setGroupAmount(String groupAmount) {
            this.groupAmount = groupAmount;
        }

        public String getPromotionId() {
            return promotionId;
        }

        public void setPromotionId(String promotionId) {
            this.promotionId = promotionId;
        }

        public String getListPrice() {
            return listPrice;
        }

        public void setListPrice(String listPrice) {
            this.listPrice = listPrice;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public void setMarketPrice(String marketPrice) {
            this.marketPrice = marketPrice;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getUserProductId() {
            return userProductId;
        }

        public void setUserProductId(String userProductId) {
            this.userProductId = userProductId;
        }

        public String getProductImages() {
            return productImages;
        }

        public void setProductImages(String productImages) {
            this.productImages = productImages;
        }
    }

    /**
     * An action entry that pairs a key with its description text; both are strings and either may
     * be null.
     */
    public static class OperationButton implements Serializable {
        private String keyDesc;
        private String key;

        public String getKeyDesc() {
            return keyDesc;
        }

        public void setKeyDesc(String keyDesc) {
            this.keyDesc = keyDesc;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }

    /**
     * Coupon amounts are two floats and one string. A float holds a decimal only approximately, so
     * 0.1 is stored as about 0.10000000149, and exact money sums need conversion before any
     * arithmetic.
     */
    public static class OrderCoupon implements Serializable {
        /**
         * Both float values default to 0.0f when unset, so a coupon object with nothing set reads
         * as 0.0 on both.
         */
        private float realCouponValue;
        private float realCrashCouponValue;
        /**
         * Unlike the two values above, this one is a string, so it is neither rounded nor checked
         * here.
         */
        private String manualDiscountPrice;

        public float getRealCouponValue() {
            return realCouponValue;
        }

        public void setRealCouponValue(float realCouponValue) {
            this.realCouponValue = realCouponValue;
        }

        public float getRealCrashCouponValue() {
            return realCrashCouponValue;
        }

        public void setRealCrashCouponValue(float realCrashCouponValue) {
            this.realCrashCouponValue = realCrashCouponValue;
        }

        public String getManualDiscountPrice() {
            return manualDiscountPrice;
        }

        public void setManualDiscountPrice(String manualDiscountPrice) {
            this.manualDiscountPrice = manualDiscountPrice;
        }
    }

    /**
     * One shipment record with carrier, code and phone strings; an order may hold several of these
     * in orderDeliveryList, in the order they were set.
     */
    public static class OrderDelivery implements Serializable {
        private String deliveryComp;
        private String deliveryCode;
        private String phoneNum;

        public String getDeliveryComp() {
            return deliveryComp;
        }

        public void setDeliveryComp(String deliveryComp) {
            this.deliveryComp = deliveryComp;
        }

        public String getDeliveryCode() {
            return deliveryCode;
        }

        public void setDeliveryCode(String deliveryCode) {
            this.deliveryCode = deliveryCode;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }
    }

    /**
     * One product entry of a promotion. promotionProductType is an int while the prices and gift
     * count are strings, so a gift count of 2 arrives as the text 2 and must be parsed before it
     * is counted.
     */
    public static class OrderItemPromotion implements Serializable {
        private String productPrice;
        private int promotionProductType;
        private String promotionPrice;
        private String promotionGiftCount;
        private String productName;
        private String productImg;
        private String activityName;

        public String getProductPrice() {
            return productPrice;
        }

        public void setProductPrice(String productPrice) {
            this.productPrice = productPrice;
        }

        public int getPromotionProductType() {
            return promotionProductType;
        }

        public void setPromotionProductType(int promotionProductType) {
            this.promotionProductType = promotionProductType;
        }

        public String getPromotionPrice() {
            return promotionPrice;
        }

        public void setPromotionPrice(String promotionPrice) {
            this.promotionPrice = promotionPrice;
        }

        public String getPromotionGiftCount() {
            return promotionGiftCount;
        }

        public void setPromotionGiftCount(String promotionGiftCount) {
            this.promotionGiftCount = promotionGiftCount;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductImg() {
            return productImg;
        }

        public void setProductImg(String productImg) {
            this.productImg = productImg;
        }

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }
    }

    /**
     * Payment data made up of a long time value, an int pay type and a channel text that is set
     * independently of the type.
     */
    public static class OrderPayInfo implements Serializable {
        /**
         * A long, so values beyond 2,147,483,647, the int maximum, still fit; this class does not
         * fix its unit.
         */
        private long residualPaymentTime;
        /**
         * orderPayType is an int and orderPayChannelStr is text, so a reader that shows the
         * channel gets whatever string was set, even if it does not match the type.
         */
        private int orderPayType;
        private String orderPayChannelStr;

        public long getResidualPaymentTime() {
            return residualPaymentTime;
        }

        public void setResidualPaymentTime(long residualPaymentTime) {
            this.residualPaymentTime = residualPaymentTime;
        }

        public int getOrderPayType() {
            return orderPayType;
        }

        public void setOrderPayType(int orderPayType) {
            this.orderPayType = orderPayType;
        }

        public String getOrderPayChannelStr() {
            return orderPayChannelStr;
        }

        public void setOrderPayChannelStr(String orderPayChannelStr) {
            this.orderPayChannelStr = orderPayChannelStr;
        }
    }

    /**
     * A promotion applied to the order, with its activity name and the OrderItemPromotion entries
     * it covers.
     */
    public static class PromotionInfo implements Serializable {
        /**
         * An int, so it holds only whole numbers; an amount such as 5.5 cannot be stored here,
         * unlike the string prices elsewhere.
         */
        private int discountAmount;
        private String activityName;
        /**
         * Null until set, so a promotion with no item list and one with an empty list differ here:
         * null versus size 0.
         */
        private List<OrderItemPromotion> orderItemPromotionList;

        public int getDiscountAmount() {
            return discountAmount;
        }

        public void setDiscountAmount(int discountAmount) {
            this.discountAmount = discountAmount;
        }

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public List<OrderItemPromotion> getOrderItemPromotionList() {
            return orderItemPromotionList;
        }

        public void setOrderItemPromotionList(List<OrderItemPromotion> orderItemPromotionList) {
            this.orderItemPromotionList = orderItemPromotionList;
        }
    }

    /**
     * Trade-side data as strings plus the int isSelf, read through getIsSelf(), which reads as 0
     * when unset.
     */
    public static class TradeInfo implements Serializable {
        private String tradeName;
        private String uid;
        /**
         * The three ID getters keep the capital ID in their names (getSiteID, getSellerID,
         * getSettingID), so bean tools that derive property names from getters see siteID,
         * sellerID and settingID.
         */
        private String siteID;
        private String sellerID;
        private String settingID;
        private String shopName;
        private String tradePhone;
        /**
         * An int rather than a boolean, so any int value can be stored, and this class does not
         * restrict it to particular values.
         */
        private int isSelf;

        public String getTradeName() {
            return tradeName;
        }

        public void setTradeName(String tradeName) {
            this.tradeName = tradeName;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getSiteID() {
            return siteID;
        }

        public void setSiteID(String siteID) {
            this.siteID = siteID;
        }

        public String getSellerID() {
            return sellerID;
        }

        public void setSellerID(String sellerID) {
            this.sellerID = sellerID;
        }

        public String getSettingID() {
            return settingID;
        }

        public void setSettingID(String settingID) {
            this.settingID = settingID;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getTradePhone() {
            return tradePhone;
        }

        public void setTradePhone(String tradePhone) {
            this.tradePhone = tradePhone;
        }

        public int getIsSelf() {
            return isSelf;
        }

        public void setIsSelf(int isSelf) {
            this.isSelf = isSelf;
        }
    }

    /**
     * Vehicle inquiry data: inquiry number, sales name, vin code and its own createTime, which is
     * separate from the order's createTime field above.
     */
    public static class VinInfo implements Serializable {
        private String inquiryNo;
        private String salesName;
        /**
         * Held as a string with no length or character check here, so any text that is set is
         * returned unchanged.
         */
        private String vinCode;
        private String createTime;

        public String getInquiryNo() {
            return inquiryNo;
        }

        public void setInquiryNo(String inquiryNo) {
            this.inquiryNo = inquiryNo;
        }

        public String getSalesName() {
            return salesName;
        }

        public void setSalesName(String salesName) {
            this.salesName = salesName;
        }

        public String getVinCode() {
            return vinCode;
        }

        public void setVinCode(String vinCode) {
            this.vinCode = vinCode;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}

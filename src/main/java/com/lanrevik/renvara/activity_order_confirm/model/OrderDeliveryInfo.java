/*
 * Carries an order's delivery choice as plain fields: a top-level send type code with its
 * description, a subdivided type with its description, a trader id, and a nested DeliveryInfo
 * holding fees, timing, carrier and tracking details. Every member is a getter or setter with no
 * validation or conversion, so values arrive exactly as whoever fills the object sets them. Unset
 * int and float fields read as 0 and unset object fields as null, so a stored 0 can't be told
 * apart from a missing value.
 */
package com.lanrevik.renvara.activity_order_confirm.model;

public class OrderDeliveryInfo {
    /**
     * Null until setDeliveryDetail is called; callers reading nested fields through
     * getDeliveryDetail must check for null first.
     */
    private DeliveryInfo deliveryDetail;

    //配送方式描述
    private String fulfillmentSendTypeDesc;


    /**
     * 配送方式
     */
    private int fulfillmentSendType;
    /**
     * 配送子类型
     */
    private int subdivideDeliveryType;
    /**
     * 配送子类型描述
     */
    private String subdivideDeliveryTypeDesc;


    /**
     * Kept as a string; nothing in this class checks its format or whether it is empty.
     */
    private String traderId; //商家的id

    public String getFulfillmentSendTypeDesc() {
        return fulfillmentSendTypeDesc;
    }

    public void setFulfillmentSendTypeDesc(String fulfillmentSendTypeDesc) {
        this.fulfillmentSendTypeDesc = fulfillmentSendTypeDesc;
    }

    /**
     * The send type is a bare int code. Its description lives in a separate field, and this class
     * does not keep the two in step.
     */
    public int getFulfillmentSendType() {
        return fulfillmentSendType;
    }

    public void setFulfillmentSendType(int fulfillmentSendType) {
        this.fulfillmentSendType = fulfillmentSendType;
    }

    /**
     * Same pairing as the send type: a code here and text in subdivideDeliveryTypeDesc, each set
     * independently.
     */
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

    public String getTraderId() {
        return traderId;
    }

    public void setTraderId(String traderId) {
        this.traderId = traderId;
    }


    public DeliveryInfo getDeliveryDetail() {
        return deliveryDetail;
    }

    public void setDeliveryDetail(DeliveryInfo deliveryDetail) {
        this.deliveryDetail = deliveryDetail;
    }

    /**
     * Static nested class, so it can be created without an outer OrderDeliveryInfo and holds no
     * reference back to one.
     */
    public static class DeliveryInfo {
        /**
         * deliveryType and sendType are separate int codes; nothing here relates them to each
         * other or to the outer fulfillmentSendType.
         */
        private int deliveryType;
        private String fulfillmentGroupCode;
        /**
         * timeType and startBusTime are raw strings; no parsing or format check happens in this
         * class.
         */
        private String timeType;
        private String startBusTime;
        /**
         * specialHit is an int code that reads as 0 when unset.
         */
        private int specialHit;
        private int sendType;
        //骑行配送距离
        private float ridingDistance;

        private String reallyDeliveryFee;

        //预计送达时间
        private Long expectedArrivedDate;

        //折扣后的配送费
        private String discountDeliveryFee;

        //配送模板ID
        private Long deliveryTemplateId;
        //配送模板描述
        private String deliveryTemplateDesc;

        //订单配送详细类型
        private int deliverySubdivideType;


        //配送优惠描述
        private String deliveryDiscountDesc;

        //配送物流公司名称
        private String carrierName;
        //配送公司绑定路由
        private String bindRoute;
        //配送商家电话
        private String busPhone;
        //配送单号 - 服务单号
        private Long activeId;
        //配送流转单号
        private String checkFlowingNo;


        //原配送费
        private String originalDeliveryFee;

        //预计送达时间描述
        private String expectedArrivedTimeDesc;
        //预计送达时间（预计送达时间间隔）
        private int expectedArrivedTime;

        public int getDeliveryType() {
            return deliveryType;
        }

        public void setDeliveryType(int deliveryType) {
            this.deliveryType = deliveryType;
        }

        public String getFulfillmentGroupCode() {
            return fulfillmentGroupCode;
        }

        public void setFulfillmentGroupCode(String fulfillmentGroupCode) {
            this.fulfillmentGroupCode = fulfillmentGroupCode;
        }

        public String getTimeType() {
            return timeType;
        }

        public void setTimeType(String timeType) {
            this.timeType = timeType;
        }

        public String getStartBusTime() {
            return startBusTime;
        }

        public void setStartBusTime(String startBusTime) {
            this.startBusTime = startBusTime;
        }

        public int getSpecialHit() {
            return specialHit;
        }

        public void setSpecialHit(int specialHit) {
            this.specialHit = specialHit;
        }

        public int getSendType() {
            return sendType;
        }

        public void setSendType(int sendType) {
            this.sendType = sendType;
        }

        /**
         * Riding distance is a float, so fractional values survive but float precision applies; no
         * unit conversion happens here.
         */
        public float getRidingDistance() {
            return ridingDistance;
        }

        public void setRidingDistance(float ridingDistance) {
            this.ridingDistance = ridingDistance;
        }

        /**
         * Fees are held as strings, not numbers, so callers must parse them themselves, e.g. new
         * BigDecimal("5.00"), and handle null or non-numeric text.
         */
        public String getReallyDeliveryFee() {
            return reallyDeliveryFee;
        }

        public void setReallyDeliveryFee(String reallyDeliveryFee) {
            this.reallyDeliveryFee = reallyDeliveryFee;
        }

        /**
         * Returns a boxed Long that is null when unset; assigning it to a long unboxes it and
         * throws NullPointerException in that case.
         */
        public Long getExpectedArrivedDate() {
            return expectedArrivedDate;
        }

        public void setExpectedArrivedDate(Long expectedArrivedDate) {
            this.expectedArrivedDate = expectedArrivedDate;
        }


        /**
         * The discounted fee and the fee from getOriginalDeliveryFee are stored independently;
         * this class neither derives one from the other nor checks that the discount is lower.
         */
        public String getDiscountDeliveryFee() {
            return discountDeliveryFee;
        }

        public void setDiscountDeliveryFee(String discountDeliveryFee) {
            this.discountDeliveryFee = discountDeliveryFee;
        }

        /**
         * Boxed like the expected arrival date, so an unset template id returns null rather than
         * 0.
         */
        public Long getDeliveryTemplateId() {
            return deliveryTemplateId;
        }

        public void setDeliveryTemplateId(Long deliveryTemplateId) {
            this.deliveryTemplateId = deliveryTemplateId;
        }

        public String getDeliveryTemplateDesc() {
            return deliveryTemplateDesc;
        }

        public void setDeliveryTemplateDesc(String deliveryTemplateDesc) {
            this.deliveryTemplateDesc = deliveryTemplateDesc;
        }

        /**
         * Separate from the outer subdivideDeliveryType; both fields exist and are set
         * independently.
         */
        public int getDeliverySubdivideType() {
            return deliverySubdivideType;
        }

        public void setDeliverySubdivideType(int deliverySubdivideType) {
            this.deliverySubdivideType = deliverySubdivideType;
        }

        public String getDeliveryDiscountDesc() {
            return deliveryDiscountDesc;
        }

        public void setDeliveryDiscountDesc(String deliveryDiscountDesc) {
            this.deliveryDiscountDesc = deliveryDiscountDesc;
        }

        public String getCarrierName() {
            return carrierName;
        }

        public void setCarrierName(String carrierName) {
            this.carrierName = carrierName;
        }

        public String getBusPhone() {
            return busPhone;
        }

        public void setBusPhone(String busPhone) {
            this.busPhone = busPhone;
        }

        public String getBindRoute() {
            return bindRoute;
        }

        public void setBindRoute(String bindRoute) {
            this.bindRoute = bindRoute;
        }

        /**
         * Also a nullable Long, while checkFlowingNo beside it is a string, so the two tracking
         * numbers use different types.
         */
        public Long getActiveId() {
            return activeId;
        }

        public void setActiveId(Long activeId) {
            this.activeId = activeId;
        }

        public String getCheckFlowingNo() {
            return checkFlowingNo;
        }

        public void setCheckFlowingNo(String checkFlowingNo) {
            this.checkFlowingNo = checkFlowingNo;
        }

        public String getOriginalDeliveryFee() {
            return originalDeliveryFee;
        }

        public void setOriginalDeliveryFee(String originalDeliveryFee) {
            this.originalDeliveryFee = originalDeliveryFee;
        }

        public String getExpectedArrivedTimeDesc() {
            return expectedArrivedTimeDesc;
        }

        public void setExpectedArrivedTimeDesc(String expectedArrivedTimeDesc) {
            this.expectedArrivedTimeDesc = expectedArrivedTimeDesc;
        }

        /**
         * An int that reads as 0 when unset; its text form comes from getExpectedArrivedTimeDesc
         * and is set on its own.
         */
        public int getExpectedArrivedTime() {
            return expectedArrivedTime;
        }

        public void setExpectedArrivedTime(int expectedArrivedTime) {
            this.expectedArrivedTime = expectedArrivedTime;
        }
    }
}

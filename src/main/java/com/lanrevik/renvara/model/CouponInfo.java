/*
 * Serializable coupon record whose fields mostly come in capitalized and lowercase pairs. Paired
 * setters write the same value into both fields. Paired getters prefer the lowercase field and
 * fall back to the capitalized one when the lowercase string is null or empty (TextUtils.isEmpty)
 * or the lowercase int is 0. No switch flag is consulted, so whichever half is filled is enough
 * for a getter to return a value. Some members have no twin and are plain accessors.
 */
package com.lanrevik.renvara.model;

import android.text.TextUtils;

import java.io.Serializable;

public class CouponInfo implements Serializable {
	/**
	 * Explicit version id for Java serialization; changing it makes instances serialized under the
	 * old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Capitalized half of each pair; getters read it only when the lowercase twin is null, empty
	 * or 0.
	 */
	private String UID;
	private String CouponId;
	private String UserId;
	private String CreatedDate;
	private int IsUserd;
	private String OrderId;
	private String UseDate;
	private int Total;
	private String CouponName;
	private String CouponValue;
	private String Condition;
	private String StartDate;
	private String EndDate;
	private int CouponType;
	private int CrashType;
	private String ConditionString;
	private String CouponTypeString;
	private String ConditionTypeString;
	private String ReceivedNum;		//已领优惠券数量
	private String AvailableAmount;	//可使用金额
	private String SourceCouponValue;	//优惠券原始金额
	private String ValidPeriod;		//有效期数值
	private String ValidPeriodType;		//有效期说明
	

	/**
	 * Lowercase twins. Every paired setter fills these too, so after a setter call both halves
	 * agree. isUsed pairs with IsUserd despite the different spelling.
	 */
	private String uid;
	private String couponId;
	private String userId;
	private String createdDate;
	private int isUsed;
	private String orderId;
	private String useDate;
	private String couponName;
	private String couponValue;
	private String condition;
	private String startDate;
	private String endDate;
	private int couponType;
	private int crashType;
	private String conditionString;
	private String couponTypeString;
	private String conditionTypeString;
	
	/**
	 * ShopName and TraderID pair with lowercase fields declared further down, next to their
	 * accessors.
	 */
	private String ShopName;
	private String TraderID;
	
	/**
	 * Pairs with isSupportQ, declared beside its accessor.
	 */
	private int IsSupportQ;
	
	private String DisplayChannelDesc;	// 展示渠道说明
	private String UseChannelDesc;		// 使用渠道说明
	private String DisplayChannel;		// 展示渠道编码
	private String UseChannel;			// 使用渠道编码
	private int IsSpecialChannel;		// 是否是特殊渠道
	
	/**
	 * These five string accessors have no twin and no empty check, so null stays null.
	 */
	public String getReceivedNum() {
		return ReceivedNum;
	}
	
	public void setReceivedNum(String receivedNum) {
		ReceivedNum = receivedNum;
	}
	
	public String getAvailableAmount() {
		return AvailableAmount;
	}
	
	public void setAvailableAmount(String availableAmount) {
		AvailableAmount = availableAmount;
	}
	
	public String getSourceCouponValue() {
		return SourceCouponValue;
	}

	public void setSourceCouponValue(String sourceCouponValue) {
		SourceCouponValue = sourceCouponValue;
	}
	
	public String getValidPeriod() {
		return ValidPeriod;
	}
	
	public void setValidPeriod(String validPeriod) {
		ValidPeriod = validPeriod;
	}
	
	public String getValidPeriodType() {
		return ValidPeriodType;
	}

	public void setValidPeriodType(String validPeriodType) {
		ValidPeriodType = validPeriodType;
	}

	/**
	 * Total has no lowercase twin, so set and get touch one field only.
	 */
	public void setTotal(int total) {
		this.Total = total;
	}
	
	public int getTotal() {
		return Total;
	}
	
	/**
	 * Because both halves get the same value, the getter's fallback changes the result only when
	 * the two fields were filled some other way, such as by Java deserialization writing fields
	 * directly.
	 */
	public void setConditionTypeString(String conditionType) {
		this.ConditionTypeString = conditionType;
		this.conditionTypeString = conditionType;
	}
	
	/**
	 * Example: lowercase null and capitalized "A" returns "A"; lowercase "" also falls back to
	 * "A"; lowercase "B" returns "B" whatever the capitalized field holds.
	 */
	public String getConditionTypeString() {
		if(TextUtils.isEmpty(conditionTypeString))
			return ConditionTypeString;
		return conditionTypeString;
	}

	public void setConditionString(String condition) {
		this.ConditionString = condition;
		this.conditionString = condition;
	}
	
	public String getConditionString() {
		if(TextUtils.isEmpty(conditionString))
			return ConditionString;
		return conditionString;
	}
	
	public void setCouponTypeString(String couponTypeString) {
		this.CouponTypeString = couponTypeString;
		this.couponTypeString = couponTypeString;
	}
	
	public String getCouponTypeString() {
		if(TextUtils.isEmpty(couponTypeString))
			return CouponTypeString;
		return couponTypeString;
	}

	public void setUID(String uid) {
		this.UID = uid;
		this.uid = uid;
	}
	
	public String getUID() {
		if(TextUtils.isEmpty(uid))
			return UID;
		return uid;
	}

	public void setCouponId(String couponId) {
		this.CouponId = couponId;
		this.couponId = couponId;
	}
	
	public String getCouponId() {
		if(TextUtils.isEmpty(couponId))
			return CouponId;
		return couponId;
	}
	
	public void setUserId(String userId) {
		this.UserId = userId;
		this.userId = userId;
	}
	
	public String getUserId() {
		if(TextUtils.isEmpty(userId))
			return UserId;
		return userId;
	}
	
	public void setCreatedDate(String date) {
		this.CreatedDate = date;
		this.createdDate = date;
	}
	
	public String getCreatedDate() {
		if(TextUtils.isEmpty(createdDate))
			return CreatedDate;
		return createdDate;
	}
	
	/**
	 * Int pairs treat 0 as empty. For example, isUsed 0 with IsUserd 1 returns 1, while a real 0
	 * held only in isUsed is indistinguishable from unset, so the capitalized value is returned.
	 */
	public int getIsUserd() {
		if(isUsed == 0)
			return IsUserd;
		return isUsed;
	}
	
	public void setIsUserd(int used) {
		this.IsUserd = used;
		this.isUsed = used;
	}
	
	public void setOrderId(String orderId) {
		this.OrderId = orderId;
		this.orderId = orderId;
	}
	
	public String getOrderId() {
		if(TextUtils.isEmpty(orderId))
			return OrderId;
		return orderId;
	}

	public void setUseDate(String date) {
		this.UseDate = date;
		this.useDate = date;
	}
	
	public String getUseDate() {
		if(TextUtils.isEmpty(useDate))
			return UseDate;
		return useDate;
	}
	
	public void setCouponName(String name) {
		this.CouponName = name;
		this.couponName = name;
	}
	
	public String getCouponName() {
		if(TextUtils.isEmpty(couponName))
			return CouponName;
		return couponName;
	}
	
	public void setCouponValue(String value) {
		this.CouponValue = value;
		this.couponValue = value;
	}
	
	public String getCouponValue() {
		if(TextUtils.isEmpty(couponValue))
			return CouponValue;
		return couponValue;
	}
	
	public void setCondition(String condition) {
		this.Condition = condition;
		this.condition = condition;
	}
	
	public String getCondition() {
		if(TextUtils.isEmpty(condition))
			return Condition;
		return condition;
	}
	
	public void setStartDate(String date) {
		this.StartDate = date;
		this.startDate = date;
	}
	
	public String getStartDate() {
		if(TextUtils.isEmpty(startDate))
			return StartDate;
		return startDate;
	}
	
	public void setEndDate(String date) {
		this.EndDate = date;
		this.endDate = date;
	}
	
	public String getEndDate() {
		if(TextUtils.isEmpty(endDate))
			return EndDate;
		return endDate;
	}

	public void setCouponType(int type) {
		this.CouponType = type;
		this.couponType = type;
	}
	
	/**
	 * Same zero fallback: couponType 0 with CouponType 2 returns 2.
	 */
	public int getCouponType() {
		if(couponType == 0)
			return CouponType;
		return couponType;
	}
	
	public void setCrashType(int type) {
		this.CrashType = type;
		this.crashType = type;
	}
	
	public int getCrashType() {
		if(crashType == 0)
			return CrashType;
		return crashType;
	}

	public void setShopName(String shopName) {
		this.ShopName = shopName;
		this.shopName = shopName;
	}
	
	/**
	 * Lowercase twin of ShopName, declared next to its accessor rather than with the other
	 * lowercase fields.
	 */
	private String shopName;
	public String getShopName() {
		if(TextUtils.isEmpty(shopName))
			return ShopName;
		return shopName;
	}

	public String getTraderID() {
		if(TextUtils.isEmpty(traderID))
			return TraderID;
		return traderID;
	}

	public void setTraderID(String traderID) {
		TraderID = traderID;
		this.traderID = traderID;
	}
	
	/**
	 * Lowercase twin of TraderID.
	 */
	private String traderID;
	
	/**
	 * Same zero fallback as getIsUserd, written as a conditional expression.
	 */
	public int getIsSupportQ() {
		return isSupportQ == 0? IsSupportQ : isSupportQ;
	}

	public void setIsSupportQ(int isSupportQ) {
		IsSupportQ = isSupportQ;
		this.isSupportQ = isSupportQ;
	}
	
	private int isSupportQ;

	/**
	 * No lowercase twin, so this reads only the capitalized field, unlike getUseChannelDesc below.
	 */
	public String getDisplayChannelDesc() {
		return DisplayChannelDesc;
	}

	public void setDisplayChannelDesc(String displayChannelDesc) {
		DisplayChannelDesc = displayChannelDesc;
	}

	public String getUseChannelDesc() {
		return TextUtils.isEmpty(useChannelDesc)? UseChannelDesc : useChannelDesc;
	}

	public void setUseChannelDesc(String useChannelDesc) {
		UseChannelDesc = useChannelDesc;
		this.useChannelDesc = useChannelDesc;
	}
	
	public String getDisplayChannel() {
		return DisplayChannel;
	}

	public void setDisplayChannel(String displayChannel) {
		this.DisplayChannel = displayChannel;
	}
	
	public String getUseChannel() {
		return TextUtils.isEmpty(useChannel)? UseChannel : useChannel;
	}

	public void setUseChannel(String useChannel) {
		this.UseChannel = useChannel;
		this.useChannel = useChannel;
	}

	/**
	 * Plain accessor with no zero fallback, so 0 is returned as stored.
	 */
	public int getIsSpecialChannel() {
		return IsSpecialChannel;
	}

	public void setIsSpecialChannel(int isSpecialChannel) {
		IsSpecialChannel = isSpecialChannel;
	}

	/**
	 * Lowercase twins for UseChannelDesc and UseChannel only; the display-channel fields have
	 * none.
	 */
	private String useChannelDesc;
	private String useChannel;
}

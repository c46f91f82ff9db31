/*
 * Plain string holder for one delivery option's type, name, expected time and icon, with direct
 * getters and setters and no conversion or checks.
 */
package com.lanrevik.renvara.model;

public class DeliveryFeeDescriptionForProductDetail extends BaseMode {
	
	/**
	 * Values stay raw strings; nothing here parses ExpectedTime or validates DeliveryType.
	 */
	private String DeliveryType;
	private String DeliveryName;
	private String ExpectedTime;
	private String Icon;
	
	public String getDeliveryType() {
		return DeliveryType;
	}
	
	public void setDeliveryType(String deliveryType) {
		DeliveryType = deliveryType;
	}
	
	public String getDeliveryName() {
		return DeliveryName;
	}
	
	public void setDeliveryName(String deliveryName) {
		DeliveryName = deliveryName;
	}
	
	public String getExpectedTime() {
		return ExpectedTime;
	}
	
	public void setExpectedTime(String expectedTime) {
		ExpectedTime = expectedTime;
	}
	
	public String getIcon() {
		return Icon;
	}
	
	public void setIcon(String icon) {
		Icon = icon;
	}
	

}

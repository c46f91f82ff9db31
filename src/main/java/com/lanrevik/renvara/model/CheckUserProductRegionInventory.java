/*
 * Per its class comment, holds the result of checking a product's region and stock for a user:
 * available inventory, an out-of-stock flag, whether to show a floating notice, and that notice's
 * text. It builds on BaseMode.
 */
package com.lanrevik.renvara.model;

/**
 * 
 * 检查地区及排除商品库存
 *
 */
public class CheckUserProductRegionInventory extends BaseMode {

	/**
	 * Every value here, including the stock quantity and both flags, is a string. Callers parse
	 * the quantity and compare the flags as text.
	 */
	private String availableInventory;

	private String isOutOfStock;

	private String isShowFloating;
	
	/**
	 * floatingTips is the text for the notice that isShowFloating switches on.
	 */
	private String floatingTips;

	public String getAvailableInventory() {
		return availableInventory;
	}

	public void setAvailableInventory(String availableInventory) {
		this.availableInventory = availableInventory;
	}

	public String getIsOutOfStock() {
		return isOutOfStock;
	}

	public void setIsOutOfStock(String isOutOfStock) {
		this.isOutOfStock = isOutOfStock;
	}

	public String getIsShowFloating() {
		return isShowFloating;
	}

	public void setIsShowFloating(String isShowFloating) {
		this.isShowFloating = isShowFloating;
	}

	public String getFloatingTips() {
		return floatingTips;
	}

	public void setFloatingTips(String floatingTips) {
		this.floatingTips = floatingTips;
	}

}

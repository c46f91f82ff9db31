package com.lanrevik.renvara.model;

public class GoodsWithNoInventoryModel extends BaseMode{

	/**
	 * Held as text, unlike Inventory, which is an int.
	 */
	private String InventoryInsufficient;

	private String ProductName;

	/**
	 * A primitive int, so an unset inventory reads as 0 and cannot be told apart from a real count
	 * of zero.
	 */
	private int Inventory;

	/**
	 * OrderId, TraderId and UserProductId are stored as given. Setters do no trimming or checks,
	 * and null is allowed.
	 */
	private String OrderId;

	private String TraderId;
	
	private String UserProductId;
	

	public String getTraderId() {
		return TraderId;
	}

	public void setTraderId(String traderId) {
		TraderId = traderId;
	}

	public String getUserProductId() {
		return UserProductId;
	}

	public void setUserProductId(String userProductId) {
		UserProductId = userProductId;
	}

	/**
	 * @return the inventoryInsufficient
	 */
	public String getInventoryInsufficient() {
		return InventoryInsufficient;
	}

	/**
	 * @param inventoryInsufficient
	 *            the inventoryInsufficient to set
	 */
	public void setInventoryInsufficient(String inventoryInsufficient) {
		InventoryInsufficient = inventoryInsufficient;
	}

	/**
	 * @return the productName
	 */
	public String getProductName() {
		return ProductName;
	}

	/**
	 * @param productName
	 *            the productName to set
	 */
	public void setProductName(String productName) {
		ProductName = productName;
	}

	/**
	 * @return the inventory
	 */
	public int getInventory() {
		return Inventory;
	}

	/**
	 * @param inventory
	 *            the inventory to set
	 */
	public void setInventory(int inventory) {
		Inventory = inventory;
	}

	/**
	 * @return the orderId
	 */
	public String getOrderId() {
		return OrderId;
	}

	/**
	 * @param orderId the orderId to set
	 */
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

}

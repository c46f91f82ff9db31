/*
 * Serializable holder for one cart line's stock data, with every value, including Inventory,
 * Reserved and ListPrice, kept as a String, so callers must parse any numbers themselves. Each
 * field is public and also has a getter and setter that read and write that same field, so direct
 * assignment and setter calls are interchangeable.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * 购物车 商品库存 存取
 *
 */
public class InventoryBean implements Serializable {

	/**
	 * Fixed at 1, so the serialization runtime keeps accepting older streams after fields change;
	 * fields missing from such a stream come back as null.
	 */
	private static final long serialVersionUID = 1L;
	public String ProductId;
	public String Images;
	public String ProductName;
	public String Reserved;
	public String Inventory;
	public String ListPrice;
	public String UserProductId;
	public String Availability;

	public InventoryBean() {

	}

	public String getProductId() {
		return ProductId;
	}

	public void setProductId(String productId) {
		ProductId = productId;
	}

	public String getImages() {
		return Images;
	}

	public void setImages(String images) {
		Images = images;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public String getReserved() {
		return Reserved;
	}

	public void setReserved(String reserved) {
		Reserved = reserved;
	}

	public String getInventory() {
		return Inventory;
	}

	public void setInventory(String inventory) {
		Inventory = inventory;
	}

	public String getListPrice() {
		return ListPrice;
	}

	public void setListPrice(String listPrice) {
		ListPrice = listPrice;
	}

	public String getUserProductId() {
		return UserProductId;
	}

	public void setUserProductId(String userProductId) {
		UserProductId = userProductId;
	}

	public String getAvailability() {
		return Availability;
	}

	public void setAvailability(String availability) {
		Availability = availability;
	}

}

/*
 * Carries two string IDs, ProductId and UserproductId, and an int Fenqi through plain getters and
 * setters; unset fields stay null or zero.
 */
package com.lanrevik.renvara.model;

public class FenQiBean {
	private String ProductId;
	private String UserproductId;
	private int Fenqi;


	public int getFenqi() {
		return Fenqi;
	}

	public void setFenqi(int fenqi) {
		Fenqi = fenqi;
	}

	public String getProductId() {
		return ProductId;
	}

	public void setProductId(String productId) {
		ProductId = productId;
	}

	public String getUserproductId() {
		return UserproductId;
	}

	public void setUserproductId(String userproductId) {
		UserproductId = userproductId;
	}

}

/*
 * Holds one shop entry with its name, link, display order, promotion text and a list of
 * Resource_StartShop_item products, all behind plain setters and getters.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.List;

public class Resource_StartShop implements Serializable{
	private static final long serialVersionUID = 1L;
//	UID：主键，TraderID：经销商Id，ShopName：门店名称， DisplayOrder：展示顺序
//    PromotionDescribe"：推广信息(可以为空)，items：促销产品集合
	private String uid;
	private String traderID;
	private String ShopName;
	private String ShopUrl;
	private int displayOrder;
	private String promotionDescribe;
	/**
	 * The list is stored by reference. If the object is serialized, every element in the list must
	 * also be Serializable, or writing fails with NotSerializableException.
	 */
	private List<Resource_StartShop_item> items;
	/**
	 * The UID and TraderID accessors read and write the lowercase fields uid and traderID; no
	 * capitalized field sits behind those names.
	 */
	public void setUID(String UID){
		uid = UID;
	}
	public String getUID(){
		return uid;
	}
	public void setTraderID(String TraderID){
		traderID = TraderID;
	}
	public String getTraderID(){
		return traderID;
	}
	public void setShopName(String ShopName){
		this.ShopName = ShopName;
	}
	public String getShopName(){
		return this.ShopName;
	}
	public void setDisplayOrder(int DisplayOrder){
		this.displayOrder = DisplayOrder;
	}
	public int getDisplayOrder(){
		return this.displayOrder;
	}
	public void setPromotionDescribe(String PromotionDescribe){
		this.promotionDescribe = PromotionDescribe;
	}
	public String getPromotionDescribe(){
		return this.promotionDescribe;
	}
	public void setShopUrl(String ShopUrl){
		this.ShopUrl = ShopUrl;
	}
	public String getShopUrl(){
		return this.ShopUrl;
	}
	public void setItems(List<Resource_StartShop_item> Items){
		this.items = Items;
	}
	public List<Resource_StartShop_item> getItems(){
		return this.items;
	}

}

/*
 * Holds one temporary order line: product IDs, name, unit, list and final price, count, group and
 * order IDs, images and dates. It also carries a list of ItemModel_2 entries and several int flags
 * such as IsGeneralDelivery, IsQuickArrive, NormalDelivery, IsSelf, fenqi and IsPost. Each member
 * is a plain getter or setter that stores and returns its value unchanged, and nothing is derived.
 * No field has an explicit default, so references start as null and ints as 0. Being Serializable,
 * it also writes the ItemModel list, whose entries must be serializable.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.List;

public class TempOrderItems implements Serializable {

	/**
	 * Has no initializer, so getItemModel returns null until setItemModel is called. This differs
	 * from the pre-filled lists in ShoppingCarGroupItem and TaskBean.
	 */
	private List<ItemModel_2> ItemModel;
	private String PromotionTypeDesc;

	public int getIsGeneralDelivery() {
		return IsGeneralDelivery;
	}

	public void setIsGeneralDelivery(int isGeneralDelivery) {
		IsGeneralDelivery = isGeneralDelivery;
	}

	public int getIsQuickArrive() {
		return IsQuickArrive;
	}

	public void setIsQuickArrive(int isQuickArrive) {
		IsQuickArrive = isQuickArrive;
	}

	/**
	 * These delivery flags are ints that read 0 until set. No method here gives meaning to
	 * particular values.
	 */
	private int IsGeneralDelivery;
	private int IsQuickArrive;
	private int fenqi;

	public int getFenqi() {
		return fenqi;
	}

	public void setFenqi(int fenqi) {
		this.fenqi = fenqi;
	}

	/**
	 * 赠品
	 */
	private int IsPost;
	public int getIsPost() {
		return IsPost;
	}

	public void setIsPost(int isPost) {
		IsPost = isPost;
	}

	public int getNormalDelivery() {
		return NormalDelivery;
	}

	public void setNormalDelivery(int normalDelivery) {
		NormalDelivery = normalDelivery;
	}

	public int getIsSelf() {
		return IsSelf;
	}

	public void setIsSelf(int isSelf) {
		IsSelf = isSelf;
	}

	private int NormalDelivery;
	private int IsSelf;

	public List<ItemModel_2> getItemModel() {
		return ItemModel;
	}

	public void setItemModel(List<ItemModel_2> itemModel) {
		ItemModel = itemModel;
	}

	public String getPromotionTypeDesc() {
		return PromotionTypeDesc;
	}

	public void setPromotionTypeDesc(String promotionTypeDesc) {
		PromotionTypeDesc = promotionTypeDesc;
	}

	private static final long serialVersionUID = 1L;

	public void setImages(String Images) {
		this.Images = Images;
	}

	public String getImages() {
		return Images;
	}

	private String Images;

	private int PromotionType;

	/**
	 * IID is an int here, whereas StarShop_item keeps its IID as a String. Values cannot be copied
	 * between the two without conversion.
	 */
	private int IID;

	private String UID;

	private String UserProductId;

	private String ProductId;

	private String ProductName;

	private String ProductUnit;

	/**
	 * Both prices are Strings. Any comparison or total must parse them, and no numeric format is
	 * checked.
	 */
	private String ListPrice;

	private String FinalPrice;

	private String Extension;

	public void setPromotionType(int PromotionType) {
		this.PromotionType = PromotionType;
	}

	public int getPromotionType() {
		return PromotionType;
	}

	/**
	 * IsRemove is a String in this class but an int in StarShop and StarShop_item.
	 */
	private String IsRemove;

	private String CreatedDate;

	private String UpdatedDate;

	private String OrderId;

	/**
	 * Defaults to 0, and the setter accepts any int, negatives included.
	 */
	private int ProductCount;

	private String GroupId;

	/**
	 * Leaves every field at its Java default, so callers fill the object through the setters.
	 */
	public TempOrderItems() {
		super();
	}

	public void setIID(int IID) {
		this.IID = IID;
	}

	public int getIID() {
		return IID;
	}

	public void setUID(String UID) {
		this.UID = UID;
	}

	public String getUID() {
		return UID;
	}

	public void setUserProductId(String UserProductId) {
		this.UserProductId = UserProductId;
	}

	public String getUserProductId() {
		return UserProductId;
	}

	public void setProductId(String ProductId) {
		this.ProductId = ProductId;
	}

	public String getProductId() {
		return ProductId;
	}

	public void setProductName(String ProductName) {
		this.ProductName = ProductName;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductUnit(String ProductUnit) {
		this.ProductUnit = ProductUnit;
	}

	public String getProductUnit() {
		return ProductUnit;
	}

	public void setListPrice(String ListPrice) {
		this.ListPrice = ListPrice;
	}

	public String getListPrice() {
		return ListPrice;
	}

	public void setFinalPrice(String FinalPrice) {
		this.FinalPrice = FinalPrice;
	}

	public String getFinalPrice() {
		return FinalPrice;
	}

	public void setExtension(String Extension) {
		this.Extension = Extension;
	}

	public String getExtension() {
		return Extension;
	}

	public void setIsRemove(String IsRemove) {
		this.IsRemove = IsRemove;
	}

	public String getIsRemove() {
		return IsRemove;
	}

	public void setCreatedDate(String CreatedDate) {
		this.CreatedDate = CreatedDate;
	}

	public String getCreatedDate() {
		return CreatedDate;
	}

	public void setUpdatedDate(String UpdatedDate) {
		this.UpdatedDate = UpdatedDate;
	}

	public String getUpdatedDate() {
		return UpdatedDate;
	}

	public void setOrderId(String OrderId) {
		this.OrderId = OrderId;
	}

	public String getOrderId() {
		return OrderId;
	}

	public void setProductCount(int ProductCount) {
		this.ProductCount = ProductCount;
	}

	public int getProductCount() {
		return ProductCount;
	}

	public void setGroupId(String GroupId) {
		this.GroupId = GroupId;
	}

	public String getGroupId() {
		return GroupId;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}

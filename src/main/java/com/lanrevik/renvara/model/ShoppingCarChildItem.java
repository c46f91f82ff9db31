/*
 * Holds one shopping-cart entry: product identity, String prices, an int count, stock and delivery
 * flags, promotion data, two lists and a row position. The nine-argument constructor fills the
 * core product fields, and the other values arrive through setters that store them unchanged.
 * clone produces a shallow copy, so copies share both lists with the original.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.ArrayList;

//购物车子项
public class ShoppingCarChildItem  implements Serializable,Cloneable{
	 /**
	  * Most fields have package access, so classes in this package can read and write them without
	  * the accessors.
	  */
	 String UID  ;
	 String OrderId ;
	 String UserProductId ;
	 String ProductId ;
	 String ProductName;
	 String  ListPrice;
	 String  FinalPrice;
	 /**
	  * This count is an int, unlike the String ProductCount in ShopOrderItemsBean, so moving
	  * counts between the two needs a conversion.
	  */
	 int ProductCount;
	private String ProductSize;
	private String ProductColor;
	String Images ;
	int Available;
	int available_two;
	String AvailableStr;
	int IsPost;
	public int PromotionType;
	String GroupId;
	private  int AvailableInventory;
	private boolean  HaveMultiSpecification;
	
	 private int fenqi = 0;
	/**是否分期**/
	public int getFenqi() {
		return fenqi;
	}
	public void setFenqi(int fenqi) {
		this.fenqi = fenqi;
	}
	/**
	 * The value starts at -1, which no list index can equal, so it tells an item never given a
	 * position apart from one at index 0.
	 */
	int row =-1;//用来判断在list中的位置
	 public ShoppingCarChildItem (){
		 
	 }
	 /**
	  * Sets only these nine fields; flags and GroupId stay 0 or null, row stays -1, fenqi stays 0,
	  * and both lists stay empty until their setters run.
	  */
	 public ShoppingCarChildItem (String uID,String orderid,String userproductid,String productid,String productname,String listprice,String finalprice,int productCount,String Images){
		 this.UID=uID;
		 this.OrderId=orderid;
		 this.UserProductId=userproductid;
		 this.ProductId=productid;
		 this.ProductName=productname;
		 this.ListPrice=listprice;
		 this.FinalPrice=finalprice;
		 this.ProductCount=productCount;
		 this.Images=Images;
	 }
	 
	/**
	 * Returns the live list (the one created at construction or the last one set), not a copy.
	 */
	public ArrayList<ItemModel> getItemmodels() {
		return itemmodels;
	}
	public ArrayList<ResourceFeaturedJ> getResource_Featureds() {
		return resource_Featureds;
	}
	
	public int getAvailableInventory() {
		return AvailableInventory;
	}
	public void setAvailableInventory(int availableInventory) {
		AvailableInventory = availableInventory;
	}
	public boolean isHaveMultiSpecification() {
		return HaveMultiSpecification;
	}
	public void setHaveMultiSpecification(boolean haveMultiSpecification) {
		HaveMultiSpecification = haveMultiSpecification;
	}
	public String getProductSize() {
		return ProductSize;
	}
	public void setProductSize(String productSize) {
		ProductSize = productSize;
	}
	public String getProductColor() {
		return ProductColor;
	}
	public void setProductColor(String productColor) {
		ProductColor = productColor;
	}
	public void setGroupId(String groupId) {
		GroupId = groupId;
	}
	public String getGroupId() {
		return GroupId;
	}
	public int getRow() {
		return row;
	}
	public void setRow(int row) {
		this.row = row;
	}
	public String getAvailableStr() {
		return AvailableStr;
	}
	public void setAvailableStr(String availableStr) {
		AvailableStr = availableStr;
	}
	public int getAvailable_two() {
		return available_two;
	}
	public void setAvailable_two(int available_two) {
		this.available_two = available_two;
	}
	public String getAvailableNum() {
		return AvailableNum;
	}
	public void setAvailableNum(String availableNum) {
		AvailableNum = availableNum;
	}
	String AvailableNum;
	public int getAvailable() {
		return Available;
	}
	public void setAvailable(int available) {
		Available = available;
	}
	public void setItemmodels(ArrayList<ItemModel> itemmodels) {
		this.itemmodels = itemmodels;
	}
	public void setResource_Featureds(ArrayList<ResourceFeaturedJ> resource_Featureds) {
		this.resource_Featureds = resource_Featureds;
	}
	/**
	 * Although this field is declared below the constructors, Java runs field initializers before
	 * every constructor body, so each new instance has this list.
	 */
	private ArrayList<ResourceFeaturedJ> resource_Featureds = new ArrayList<ResourceFeaturedJ>();
	 
	 ArrayList<ItemModel> itemmodels = new ArrayList<ItemModel>();
	
	public int getPromotionType() {
		return PromotionType;
	}
	public void setPromotionType(int promotionType) {
		PromotionType = promotionType;
	}
	public String getImages() {
		return Images;
	}
	public void setImages(String images) {
		Images = images;
	}
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
	public String getOrderId() {
		return OrderId;
	}
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}
	public String getUserProductId() {
		return UserProductId;
	}
	public void setUserProductId(String userProductId) {
		UserProductId = userProductId;
	}
	public String getProductId() {
		return ProductId;
	}
	public void setProductId(String productId) {
		ProductId = productId;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public String getListPrice() {
		return ListPrice;
	}
	public void setListPrice(String listPrice) {
		ListPrice = listPrice;
	}
	public String getFinalPrice() {
		return FinalPrice;
	}
	public void setFinalPrice(String finalPrice) {
		FinalPrice = finalPrice;
	}
	public int getProductCount() {
		return ProductCount;
	}
	public void setProductCount(int productCount) {
		ProductCount = productCount;
	}
	int IsGeneralDelivery;//允许普通配送
	public void setIsGeneralDelivery(int isGeneralDelivery) {
		IsGeneralDelivery = isGeneralDelivery;
	}
	public int getIsGeneralDelivery() {
		return IsGeneralDelivery;
	}
	int IsQuickArrive;//是否支持速达
	public void setIsQuickArrive(int isQuickArrive) {
		IsQuickArrive = isQuickArrive;
	}
	public int getIsQuickArrive() {
		return IsQuickArrive;
	}
	String PromotionTypeDesc ;//活动名称
	public String getPromotionTypeDesc() {
		return PromotionTypeDesc;
	}
	public void setPromotionTypeDesc(String promotionTypeDesc) {
		PromotionTypeDesc = promotionTypeDesc;
	}
	public int getIsPost() {
		return IsPost;
	}
	public void setIsPost(int isPost) {
		IsPost = isPost;
	}
	
	int  IsSelf;//是否自提
	int NormalDelivery;//是否有普通配送功能

	public int getIsSelf() {
		return IsSelf;
	}
	public void setIsSelf(int isSelf) {
		IsSelf = isSelf;
	}
	public int getNormalDelivery() {
		return NormalDelivery;
	}
	public void setNormalDelivery(int normalDelivery) {
		NormalDelivery = normalDelivery;
	}
	@Override
	public Object clone() throws CloneNotSupportedException {
		ShoppingCarChildItem o=null;
		try{
		// Object.clone copies each field value, so the copy keeps the same row and shares
		// itemmodels and resource_Featureds with the original. Editing a shared list through one
		// object shows in the other, while reassigning a field on one does not.
		o=(ShoppingCarChildItem)super.clone();
		
		}catch(Exception e){
			e.printStackTrace();
		}
		return o;
	}
}

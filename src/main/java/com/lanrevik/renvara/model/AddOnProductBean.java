/*
 * Holds one product record as a mutable, serializable set of values. It covers identifiers,
 * catalog and brand links, names and images, prices kept as text, stock counts and status codes,
 * delivery province and city, shop and seller details, and several delivery flags. No method
 * computes anything: each private field is reached only through its own getter and setter, which
 * store or return the value unchanged. Whatever code fills an instance therefore decides every
 * value and does any checking. A field left unset keeps its Java default: null for text, 0 for the
 * int codes, 0.0 for the double and false for the boolean.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class AddOnProductBean implements Serializable {
    /**
     * Fixed identifier for Java serialization. Keeping it at 1L lets streams written before a
     * compatible field edit still be read. Changing it makes every earlier serialized instance
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
	/**
	 * Field names start with a capital letter and differ from the setter parameters only in case,
	 * so the setters can assign without this-qualification. Renaming a field changes the
	 * serialized form, because Java serialization matches fields by name.
	 */
	private String Id;
	private String UKey;
	private String UID;
	private String ProductId;
	private String TraderId;
	private String UserSKU;
	private String ShowCatalogId;
	private String PlatformCatalogId;
	private String ProductName;
	private String Images;
	private String ConfirmedSubtitle;
	private String ConfirmedImage;
	/**
	 * Prices are kept as Strings, and nothing here parses or compares them. Any arithmetic or
	 * ordering must convert the text first, and a null here means the price was unset or set to
	 * null.
	 */
	private String ListPrice;
	/**
	 * Inventory and AvailableInventory are stored independently. No code here ties one to the
	 * other, so setting one never updates the other.
	 */
	private int Inventory;
	private String PromotionPrice;
	private int salesVolume;
	/**
	 * Status codes are plain ints with no range check. A status that was never set reads as 0, the
	 * same as an explicit 0.
	 */
	private int CheckStatus;
	private int InventoryStatus;
	private int AvailableInventory;
	private String SalesPrice;
	private String ProvinceId;
	private String BrandId;
	private String SeachTitle;
	private String ConfirmedPromoteTitle;
	private String DeliveryProvinceID;
	private String DeliveryProvinceName;
	private String ShopName;
	/**
	 * IsSelf, IsGroup, IsPost and NormalDelivery are ints rather than booleans, so any value is
	 * accepted and an unset one reads 0.
	 */
	private int IsSelf;
	private String DeliveryCityId;
	private String DeliveryCityName;
	private String PriceFormart;
	private String PromotionId;
	private String SiteID;
	private String SellerID;
	private String SettingID;
	private String SettingName;
	private String ThPid;
	
	/**
	 * The only double in the class. It defaults to 0.0, which cannot be told apart from a real
	 * zero.
	 */
	private double DistanceInMetter;
	
	/**
	 * The only boolean in the class. Its getter uses the is prefix, isQuickArrival, so bean
	 * introspection exposes it as property quickArrival, which reads false until set.
	 */
	private boolean QuickArrival;
	
	private int IsGroup;
	
	private int IsPost;
	
	private int NormalDelivery;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	/**
	 * With two leading capitals, JavaBeans decapitalization leaves this property named UKey, and
	 * getUID likewise yields UID. AddOnProductBeanJ's getuKey and getuID yield uKey and uID
	 * instead, so name-based binding tools see different keys for the same value.
	 */
	public String getUKey() {
		return UKey;
	}

	public void setUKey(String uKey) {
		UKey = uKey;
	}
	
	public String getUID() {
		return UID;
	}

	public void setUID(String uID) {
		UID = uID;
	}

	public String getProductId() {
		return ProductId;
	}

	public void setProductId(String productId) {
		ProductId = productId;
	}

	public String getTraderId() {
		return TraderId;
	}

	public void setTraderId(String traderId) {
		TraderId = traderId;
	}

	public String getUserSKU() {
		return UserSKU;
	}

	public void setUserSKU(String userSKU) {
		UserSKU = userSKU;
	}

	public String getShowCatalogId() {
		return ShowCatalogId;
	}

	public void setShowCatalogId(String showCatalogId) {
		ShowCatalogId = showCatalogId;
	}

	public String getPlatformCatalogId() {
		return PlatformCatalogId;
	}

	public void setPlatformCatalogId(String platformCatalogId) {
		PlatformCatalogId = platformCatalogId;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public String getImages() {
		return Images;
	}

	public void setImages(String images) {
		Images = images;
	}

	public String getConfirmedSubtitle() {
		return ConfirmedSubtitle;
	}

	public void setConfirmedSubtitle(String confirmedSubtitle) {
		ConfirmedSubtitle = confirmedSubtitle;
	}

	public String getConfirmedImage() {
		return ConfirmedImage;
	}

	public void setConfirmedImage(String confirmedImage) {
		ConfirmedImage = confirmedImage;
	}

	public String getListPrice() {
		return ListPrice;
	}

	public void setListPrice(String listPrice) {
		ListPrice = listPrice;
	}

	public int getInventory() {
		return Inventory;
	}

	public void setInventory(int inventory) {
		Inventory = inventory;
	}

	public String getPromotionPrice() {
		return PromotionPrice;
	}

	public void setPromotionPrice(String promotionPrice) {
		PromotionPrice = promotionPrice;
	}
	
	/**
	 * salesVolume is the one field spelled in lower camel case, so this setter needs
	 * this-qualification. Without it the parameter would be assigned to itself and the field would
	 * stay 0.
	 */
	public int getSalesVolume() {
		return salesVolume;
	}

	public void setSalesVolume(int salesVolume) {
		this.salesVolume = salesVolume;
	}

	public int getCheckStatus() {
		return CheckStatus;
	}

	public void setCheckStatus(int checkStatus) {
		CheckStatus = checkStatus;
	}

	public int getInventoryStatus() {
		return InventoryStatus;
	}

	public void setInventoryStatus(int inventoryStatus) {
		InventoryStatus = inventoryStatus;
	}

	public int getAvailableInventory() {
		return AvailableInventory;
	}

	public void setAvailableInventory(int availableInventory) {
		AvailableInventory = availableInventory;
	}

	public String getSalesPrice() {
		return SalesPrice;
	}

	public void setSalesPrice(String salesPrice) {
		SalesPrice = salesPrice;
	}

	public String getProvinceId() {
		return ProvinceId;
	}

	public void setProvinceId(String provinceId) {
		ProvinceId = provinceId;
	}

	public String getBrandId() {
		return BrandId;
	}

	public void setBrandId(String brandId) {
		BrandId = brandId;
	}

	public String getSeachTitle() {
		return SeachTitle;
	}

	public void setSeachTitle(String seachTitle) {
		SeachTitle = seachTitle;
	}

	public String getConfirmedPromoteTitle() {
		return ConfirmedPromoteTitle;
	}

	public void setConfirmedPromoteTitle(String confirmedPromoteTitle) {
		ConfirmedPromoteTitle = confirmedPromoteTitle;
	}

	public String getDeliveryProvinceID() {
		return DeliveryProvinceID;
	}

	public void setDeliveryProvinceID(String deliveryProvinceID) {
		DeliveryProvinceID = deliveryProvinceID;
	}
	

	public String getDeliveryProvinceName() {
		return DeliveryProvinceName;
	}

	public void setDeliveryProvinceName(String deliveryProvinceName) {
		DeliveryProvinceName = deliveryProvinceName;
	}

	public String getShopName() {
		return ShopName;
	}

	public void setShopName(String shopName) {
		ShopName = shopName;
	}
	
	public int getIsSelf() {
		return IsSelf;
	}

	public void setIsSelf(int isSelf) {
		IsSelf = isSelf;
	}
	
	public String getDeliveryCityId() {
		return DeliveryCityId;
	}

	public void setDeliveryCityId(String deliveryCityId) {
		DeliveryCityId = deliveryCityId;
	}

	public String getDeliveryCityName() {
		return DeliveryCityName;
	}

	public void setDeliveryCityName(String deliveryCityName) {
		DeliveryCityName = deliveryCityName;
	}
	
	public String getPriceFormart() {
		return PriceFormart;
	}

	public void setPriceFormart(String priceFormart) {
		PriceFormart = priceFormart;
	}

	public String getPromotionId() {
		return PromotionId;
	}

	public void setPromotionId(String promotionId) {
		PromotionId = promotionId;
	}

	public String getSiteID() {
		return SiteID;
	}

	public void setSiteID(String siteID) {
		SiteID = siteID;
	}

	public String getSellerID() {
		return SellerID;
	}

	public void setSellerID(String sellerID) {
		SellerID = sellerID;
	}

	public String getSettingID() {
		return SettingID;
	}

	public void setSettingID(String settingID) {
		SettingID = settingID;
	}

	public String getSettingName() {
		return SettingName;
	}

	public void setSettingName(String settingName) {
		SettingName = settingName;
	}
	
	public double getDistanceInMetter() {
		return DistanceInMetter;
	}

	public void setDistanceInMetter(double distanceInMetter) {
		DistanceInMetter = distanceInMetter;
	}

	public boolean isQuickArrival() {
		return QuickArrival;
	}

	public void setQuickArrival(boolean quickArrival) {
		QuickArrival = quickArrival;
	}
	
	public String getThPid() {
		return ThPid;
	}

	public void setThPid(String thPid) {
		ThPid = thPid;
	}
	
	public int getIsGroup() {
		return IsGroup;
	}

	public void setIsGroup(int isGroup) {
		IsGroup = isGroup;
	}
	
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
	
}

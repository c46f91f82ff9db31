/*
 * Carries one product as offered by a user's shop in search results: shop and trader ids, catalog,
 * titles, images, integer prices and stock counts, delivery location, distance and display flags.
 * It also holds an inner RegionInventory with per-warehouse stock. Accessors store or return
 * fields as given, so nothing is computed or cross-checked: inventory, availableInventory and the
 * RegionInventory totals are separate values, and priceFormart is text filled by its producer.
 */
package com.lanrevik.renvara.model;

import java.util.List;

/**
 * Mod：搜索用户产品模型
 * 
 * 
 * 
 */
public class SearchUserProductModel extends BaseMode {
	private String id;
	private String shopName;
	private String uKey;
	private String uID;
	private String productId;
	private String traderId;
	private String userSKU;
	private String showCatalogId;
	private String platformCatalogId;
	private String productName;
	private String images;
	private String confirmedImage;

	private String confirmedSubtitle;
	/**
	 * listPrice, promotionPrice and salesPrice are ints with no unit defined here. Integer
	 * division drops remainders when they are combined, so (199 + 200) / 2 gives 199.
	 */
	private int listPrice;
	/**
	 * inventory and availableInventory are separate fields, and setting one leaves the other
	 * unchanged.
	 */
	private int inventory;
	//渠道销售价格
	private int promotionPrice;
	
	private String priceFormart;
	/**
	 * Reads 0 until set; nothing here limits it to two values.
	 */
	private int isGroup;
	private int salesVolume;
	private int checkStatus;
	/** 1 可用库存正常，2 入库申请异常，3盘点异常，0 未知 */
	private int inventoryStatus;
	private int availableInventory;
	private int salesPrice;
	private String provinceId;
	private String brandId;
	/**
	 * isPost, isSelf and isGeneralDelivery are ints, so they are tested against numbers.
	 * quickArrival, normalDelivery and the factory-store flag are booleans and are tested
	 * directly.
	 */
	private int isPost;
	private int isSelf;
	/*商品的发货城市名称*/
	private String deliveryCityName;
	/*商品的发货城市ID*/
	private String deliveryCityId;
	
	/*商品的店铺所在省名称*/
	private String deliveryProvinceName;
	/*商品的店铺所在省ID*/
	private String deliveryProvinceID;
	
	private String seachTitle;
	private String confirmedPromoteTitle;
	/*距离当前店铺距离*/
	private int distanceInMetter;
	/**
	 * Because the getter is isQuickArrival, bean introspection reports the property quickArrival.
	 */
	private boolean quickArrival;
	/**
	 * The field is named isFactoryStoreProduct but its accessors are isFactoryStoreProduct() and
	 * setFactoryStoreProduct. Introspection therefore names the property factoryStoreProduct,
	 * while a mapper that matches on field names would use isFactoryStoreProduct.
	 */
	private boolean isFactoryStoreProduct;
	/*店铺所有仓库的库存*/
	private RegionInventory regionInventory;
	/** 是否普通配送 **/
	private int isGeneralDelivery;
	/** 贸易商客户类型 **/
	private String trader_CustomerType;
	/** 是否是正常配送 **/
	private boolean normalDelivery;
	/**展示类型**/
	private String showType;
	/**业务标签 **/
	private String bussinessTypes;
	/**图标列表   **/
	private List<String> iconList;
	
	/**
	 * These accessors appear before fenqi's declaration, which Java allows; the field reads 0
	 * until set.
	 */
	public int getFenqi() {
		return fenqi;
	}

	public void setFenqi(int fenqi) {
		this.fenqi = fenqi;
	}

	/***分期号**/
	private int  fenqi;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getuKey() {
		return uKey;
	}
	public void setuKey(String uKey) {
		this.uKey = uKey;
	}
	public String getuID() {
		return uID;
	}
	public void setuID(String uID) {
		this.uID = uID;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getTraderId() {
		return traderId;
	}
	public void setTraderId(String traderId) {
		this.traderId = traderId;
	}
	public String getUserSKU() {
		return userSKU;
	}
	public void setUserSKU(String userSKU) {
		this.userSKU = userSKU;
	}
	public String getShowCatalogId() {
		return showCatalogId;
	}
	public void setShowCatalogId(String showCatalogId) {
		this.showCatalogId = showCatalogId;
	}
	public String getPlatformCatalogId() {
		return platformCatalogId;
	}
	public void setPlatformCatalogId(String platformCatalogId) {
		this.platformCatalogId = platformCatalogId;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getImages() {
		return images;
	}
	public void setImages(String images) {
		this.images = images;
	}
	public String getConfirmedSubtitle() {
		return confirmedSubtitle;
	}
	public void setConfirmedSubtitle(String confirmedSubtitle) {
		this.confirmedSubtitle = confirmedSubtitle;
	}
	public String getConfirmedImage() {
		return confirmedImage;
	}
	public void setConfirmedImage(String confirmedImage) {
		this.confirmedImage = confirmedImage;
	}
	public int getListPrice() {
		return listPrice;
	}
	public void setListPrice(int listPrice) {
		this.listPrice = listPrice;
	}

	public int getInventory() {
		return inventory;
	}
	public void setInventory(int inventory) {
		this.inventory = inventory;
	}
	public int getPromotionPrice() {
		return promotionPrice;
	}
	public void setPromotionPrice(int promotionPrice) {
		this.promotionPrice = promotionPrice;
	}
	public int getIsGroup() {
		return isGroup;
	}
	public void setIsGroup(int isGroup) {
		this.isGroup = isGroup;
	}
	public int getSalesVolume() {
		return salesVolume;
	}
	public void setSalesVolume(int salesVolume) {
		this.salesVolume = salesVolume;
	}
	public int getCheckStatus() {
		return checkStatus;
	}
	public void setCheckStatus(int checkStatus) {
		this.checkStatus = checkStatus;
	}
	/**
	 * Values outside the documented codes are stored and returned unchecked. A status that was
	 * never set reads 0, the code the field comment gives for unknown.
	 */
	public int getInventoryStatus() {
		return inventoryStatus;
	}
	public void setInventoryStatus(int inventoryStatus) {
		this.inventoryStatus = inventoryStatus;
	}
	public int getAvailableInventory() {
		return availableInventory;
	}
	public void setAvailableInventory(int availableInventory) {
		this.availableInventory = availableInventory;
	}
	public int getSalesPrice() {
		return salesPrice;
	}
	public void setSalesPrice(int salesPrice) {
		this.salesPrice = salesPrice;
	}
	public String getProvinceId() {
		return provinceId;
	}
	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}
	public String getBrandId() {
		return brandId;
	}
	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}
	public String getSeachTitle() {
		return seachTitle;
	}
	public void setSeachTitle(String seachTitle) {
		this.seachTitle = seachTitle;
	}
	public String getConfirmedPromoteTitle() {
		return confirmedPromoteTitle;
	}
	public void setConfirmedPromoteTitle(String confirmedPromoteTitle) {
		this.confirmedPromoteTitle = confirmedPromoteTitle;
	}
	public String getDeliveryProvinceID() {
		return deliveryProvinceID;
	}
	public void setDeliveryProvinceID(String deliveryProvinceID) {
		this.deliveryProvinceID = deliveryProvinceID;
	}
	public int getIsPost() {
		return isPost;
	}
	public void setIsPost(int isPost) {
		this.isPost = isPost;
	}
	public String getDeliveryProvinceName() {
		return deliveryProvinceName;
	}
	public void setDeliveryProvinceName(String deliveryProvinceName) {
		this.deliveryProvinceName = deliveryProvinceName;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public int getIsSelf() {
		return isSelf;
	}
	public void setIsSelf(int isSelf) {
		this.isSelf = isSelf;
	}
	public String getDeliveryCityId() {
		return deliveryCityId;
	}
	public void setDeliveryCityId(String deliveryCityId) {
		this.deliveryCityId = deliveryCityId;
	}
	public String getDeliveryCityName() {
		return deliveryCityName;
	}
	public void setDeliveryCityName(String deliveryCityName) {
		this.deliveryCityName = deliveryCityName;
	}
	/**
	 * This text is not derived from listPrice, salesPrice or promotionPrice, so changing a price
	 * leaves it unchanged.
	 */
	public String getPriceFormart() {
		return priceFormart;
	}
	public void setPriceFormart(String priceFormart) {
		this.priceFormart = priceFormart;
	}
	/**
	 * promotionId, siteID, sellerID, settingID and settingName are declared among the accessors
	 * rather than with the other fields. Their position has no effect, and each starts as null.
	 */
	private String promotionId;
	public String getPromotionId() {
		return promotionId;
	}
	public void setPromotionId(String promotionId) {
		this.promotionId = promotionId;
	}
	private String siteID;
	public String getSiteID() {
		return siteID;
	}
	public void setSiteID(String siteID) {
		this.siteID = siteID;
	}
	private String sellerID;
	public String getSellerID() {
		return sellerID;
	}
	public void setSellerID(String sellerID) {
		this.sellerID = sellerID;
	}
	private String settingID;
	public String getSettingID() {
		return settingID;
	}
	public void setSettingID(String settingID) {
		this.settingID = settingID;
	}
	private String settingName;
	public String getSettingName() {
		return settingName;
	}

	public void setSettingName(String settingName) {
		this.settingName = settingName;
	}

	/**
	 * Reads 0 when never set, the same value as a real zero distance.
	 */
	public int getDistanceInMetter() {
		return distanceInMetter;
	}

	public void setDistanceInMetter(int distanceInMetter) {
		this.distanceInMetter = distanceInMetter;
	}

	public boolean isQuickArrival() {
		return quickArrival;
	}

	public void setQuickArrival(boolean quickArrival) {
		this.quickArrival = quickArrival;
	}

	public boolean isFactoryStoreProduct() {
		return isFactoryStoreProduct;
	}

	public void setFactoryStoreProduct(boolean isFactoryStoreProduct) {
		this.isFactoryStoreProduct = isFactoryStoreProduct;
	}

	/**
	 * As a non-static inner class, each instance keeps a reference to an enclosing
	 * SearchUserProductModel and must be created through one, for example model.new
	 * RegionInventory(). Its fields are public, so code can also write them without the setters.
	 */
	public class RegionInventory {
		/**主仓库**/
		public int mainInvnetory;
		/**预备仓库**/
		public int prepareInvnetory;
		/**总库存**/
		public int allInvnetory;

		/**
		 * allInvnetory is stored, not summed: setting mainInvnetory to 5 and prepareInvnetory to 3
		 * leaves allInvnetory at 0 until it is set to 8 explicitly.
		 */
		public int getAllInvnetory() {
			return allInvnetory;
		}

		public void setAllInvnetory(int allInvnetory) {
			this.allInvnetory = allInvnetory;
		}

		public int getMainInvnetory() {
			return mainInvnetory;
		}

		public void setMainInvnetory(int mainInvnetory) {
			this.mainInvnetory = mainInvnetory;
		}

		public int getPrepareInvnetory() {
			return prepareInvnetory;
		}

		public void setPrepareInvnetory(int prepareInvnetory) {
			this.prepareInvnetory = prepareInvnetory;
		}
	}

	public RegionInventory getRegionInventory() {
		return regionInventory;
	}

	/**
	 * Stores the given reference, so later writes to that RegionInventory's public fields show
	 * through getRegionInventory.
	 */
	public void setRegionInventory(RegionInventory defaultRegionInvnetory) {
		this.regionInventory = defaultRegionInvnetory;
	}

	public int getIsGeneralDelivery() {
		return isGeneralDelivery;
	}

	public void setIsGeneralDelivery(int isGeneralDelivery) {
		this.isGeneralDelivery = isGeneralDelivery;
	}

	public String getTrader_CustomerType() {
		return trader_CustomerType;
	}

	public void setTrader_CustomerType(String trader_CustomerType) {
		this.trader_CustomerType = trader_CustomerType;
	}

	public boolean isNormalDelivery() {
		return normalDelivery;
	}

	public void setNormalDelivery(boolean normalDelivery) {
		this.normalDelivery = normalDelivery;
	}
	
	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public String getBussinessTypes() {
		return bussinessTypes;
	}

	public void setBussinessTypes(String bussinessTypes) {
		this.bussinessTypes = bussinessTypes;
	}

	/**
	 * iconList has no initializer, so this returns null until setIconList is called. After that it
	 * returns the caller's own list, not a copy.
	 */
	public List<String> getIconList() {
		return iconList;
	}

	public void setIconList(List<String> iconList) {
		this.iconList = iconList;
	}
}

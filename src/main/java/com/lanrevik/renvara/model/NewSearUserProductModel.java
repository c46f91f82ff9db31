/*
 * Holds one product record: identity, catalog, name and image data, prices, stock, delivery
 * region, seller setting and display flags, plus a nested RegionInventory that splits stock. Every
 * accessor reads or writes its one field directly, with no conversion, validation or derived
 * value. Prices, counts and flags therefore come back exactly as stored, and unset fields keep
 * Java defaults of null, 0, 0.0f or false. The sample block lists capitalized keys, while the
 * fields are lowerCamel and carry no @SerializedName. How those keys match the fields depends on
 * how the parser that fills this object is set up.
 */
package com.lanrevik.renvara.model;

import java.util.List;

public class NewSearUserProductModel extends BaseMode {

    /**
     * UID : 3b2dbcb3261f4fa79c43037d7a5b7c9c
     * UKey : 1019
     * ProductId : ca75c50ee69847d580508ecd9ccfe560
     * TraderId : 5bb0b393b97f484b8be24e12d2467f4c
     * UserSKU : null
     * ShowCatalogId :
     * PlatformCatalogId : 31edbf2877424671bb337f9c4e33b94b
     * ProductName : 丰田（一汽）普拉多越野车深孔珩磨气缸珩磨石
     * Images :
     * ConfirmedSubtitle :
     * ConfirmedImage :
     * ListPrice : 27300
     * Inventory : 99
     * PromotionPrice : 0
     * Group : false
     * SalesVolume : 0
     * CheckStatus : 0
     * InventoryStatus : 1
     * AvailableInventory : 99
     * SalesPrice : 25900.0
     * ProvinceId : 120000
     * BrandId : null
     * SeachTitle : 安之关
     * ConfirmedPromoteTitle : null
     * DeliveryProvinceID : 110000
     * DeliveryProvinceName : 北京市
     * DeliveryCityId : 110100
     * DeliveryCityName : 北京市辖区
     * PriceFormat : 红色
     * PromotionId : null
     * IsPost : false
     * ShopName :
     * Self : false
     * Fenqi : false
     * Post : false
     * SiteID : 0
     * SellerID : 0
     * SettingID : 5bb0b393b97f484b8be24e12d2467f4c
     * SettingName :
     * DistanceInMetter : 398523
     * QuickArrival : false
     * IsFactoryStoreProduct : false
     * RegionInventory : {"AllInventory":1000,"MainInventory":900,"PrepareInventory":100}
     * IsGeneralDelivery : 0
     */
    private String id;
    private String uKey;
    private String productId;
    private String traderId;
    private String userSKU;
    private String showCatalogId;
    private String platformCatalogId;
    /**
     * Plain text with no length or encoding handling; the sample's Chinese product name is held as
     * an ordinary Java String.
     */
    private String productName;
    /**
     * images is a single String, not a list, while iconList below is a List. No code here splits
     * images into separate entries.
     */
    private String images;
    private String confirmedSubtitle;
    private String confirmedImage;
    /**
     * Prices use mixed types: listPrice and promotionPrice are int while salesPrice is float, as
     * in the sample's ListPrice 27300 and SalesPrice 25900.0. No method here compares or relates
     * the three.
     */
    private int listPrice;
    /**
     * inventory, availableInventory and regionInventory are independent stock figures. The sample
     * has 99, 99 and a 1000 total, and no code here keeps them consistent.
     */
    private int inventory;
    private int promotionPrice;
    private boolean group;
    private int salesVolume;
    private int checkStatus;
    private boolean inventoryStatus;
    private int availableInventory;
    private float salesPrice;
    /**
     * Every identifier field ending in Id or ID is a String, even where the sample shows a number
     * such as ProvinceId 120000 or SiteID 0. Comparisons must therefore be textual, and a leading
     * zero or blank value survives as stored.
     */
    private String provinceId;
    private String brandId;
    private String seachTitle;
    private String confirmedPromoteTitle;
    private String deliveryProvinceID;
    private String deliveryProvinceName;
    private String deliveryCityId;
    private String deliveryCityName;
    /**
     * Held as free text; the sample shows a word rather than a format pattern, and no method here
     * applies it to a price.
     */
    private String priceFormat;
    private String promotionId;
    private String shopName;
    private String siteID;
    private String sellerID;
    private String settingID;
    private String settingName;
    /**
     * Held as an int with no unit conversion; the sample's 398523 is stored and returned
     * unchanged.
     */
    private int distanceInMetter;
    private RegionInventory regionInventory;
    private boolean fenqi;
    private boolean self;
    private boolean post;
    private String uid;
    private String showType;
    private String businessTypes;
    /**
     * isGeneralDelivery is an int, so the sample's 0 is stored as a number, not a flag.
     * normalDelivery below is a separate boolean with no link to it.
     */
    private int isGeneralDelivery;
    /**
     * The field keeps its is prefix while its accessors are isFactoryStoreProduct and
     * setFactoryStoreProduct. The setter assigns without this because its parameter name differs
     * from the field.
     */
    private boolean isFactoryStoreProduct;
    private boolean quickArrival;
    /**
     * The list reference is stored and returned as given, so a caller's later changes through that
     * list are seen by every holder of this object.
     */
    private List<String> iconList;
    private String customerType;
    private boolean normalDelivery;


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean getFenqi() {
        return fenqi;
    }

    public void setFenqi(boolean fenqi) {
        this.fenqi = fenqi;
    }

    /**
     * Reads id, which is distinct from uid; setting one leaves the other unchanged.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The accessor names keep the field's lower-case u, giving getuKey and setuKey rather than
     * getUKey.
     */
    public String getuKey() {
        return uKey;
    }

    public void setuKey(String uKey) {
        this.uKey = uKey;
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

    public boolean getGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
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

    public boolean getInventoryStatus() {
        return inventoryStatus;
    }

    public void setInventoryStatus(boolean inventoryStatus) {
        this.inventoryStatus = inventoryStatus;
    }

    public int getAvailableInventory() {
        return availableInventory;
    }

    public void setAvailableInventory(int availableInventory) {
        this.availableInventory = availableInventory;
    }

    /**
     * Returns the float as stored. A float keeps about seven significant digits, so the sample's
     * 25900.0 is exact, but larger prices with fractional parts may round.
     */
    public float getSalesPrice() {
        return salesPrice;
    }

    public void setSalesPrice(float salesPrice) {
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

    public boolean getPost() {
        return post;
    }

    /**
     * Writes the post field that getPost reads; the setter and getter names differ by the Is
     * prefix.
     */
    public void setIsPost(boolean isPost) {
        this.post = isPost;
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

    public boolean getSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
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

    public String getPriceFormat() {
        return priceFormat;
    }

    public void setPriceFormat(String priceFormat) {
        this.priceFormat = priceFormat;
    }


    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getSiteID() {
        return siteID;
    }

    public void setSiteID(String siteID) {
        this.siteID = siteID;
    }

    public String getSellerID() {
        return sellerID;
    }

    public void setSellerID(String sellerID) {
        this.sellerID = sellerID;
    }

    public String getSettingID() {
        return settingID;
    }

    public void setSettingID(String settingID) {
        this.settingID = settingID;
    }

    public String getSettingName() {
        return settingName;
    }

    public void setSettingName(String settingName) {
        this.settingName = settingName;
    }

    public int getDistanceInMetter() {
        return distanceInMetter;
    }

    public void setDistanceInMetter(int distanceInMetter) {
        this.distanceInMetter = distanceInMetter;
    }


    /**
     * quickArrival and normalDelivery use is-prefixed getters, while fenqi, self, group,
     * inventoryStatus and post use get-prefixed ones. The accessor prefix therefore does not
     * signal the field type.
     */
    public boolean isQuickArrival() {
        return quickArrival;
    }

    public void setQuickArrival(boolean quickArrival) {
        this.quickArrival = quickArrival;
    }

    public boolean isFactoryStoreProduct() {
        return isFactoryStoreProduct;
    }

    public void setFactoryStoreProduct(boolean factoryStoreProduct) {
        isFactoryStoreProduct = factoryStoreProduct;
    }

    /**
     * Returns null when no region split was set, so callers must check for null before reading its
     * counts.
     */
    public RegionInventory getRegionInventory() {
        return regionInventory;
    }

    public void setRegionInventory(RegionInventory regionInventory) {
        this.regionInventory = regionInventory;
    }

    public int getIsGeneralDelivery() {
        return isGeneralDelivery;
    }

    public void setIsGeneralDelivery(int isGeneralDelivery) {
        this.isGeneralDelivery = isGeneralDelivery;
    }

    public String getCustomerType() {
        return customerType;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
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

    public String getBusinessTypes() {
        return businessTypes;
    }

    public void setBusinessTypes(String businessTypes) {
        this.businessTypes = businessTypes;
    }

    public List<String> getIconList() {
        return iconList;
    }

    public void setIconList(List<String> iconList) {
        this.iconList = iconList;
    }

    /**
     * A non-static inner class, so each instance holds a reference to an enclosing
     * NewSearUserProductModel. Code outside must create one with outer.new RegionInventory(). It
     * does not implement Serializable itself.
     */
    public class RegionInventory {
        /**
         * AllInventory : 1000
         * MainInventory : 900
         * PrepareInventory : 100
         */

        public int allInventory;
        /**
         * In the sample, main 900 plus prepare 100 equals all 1000, but this class neither
         * computes allInventory from the parts nor checks that sum. The fields are public, so they
         * can also change without the setters.
         */
        public int mainInventory;
        public int prepareInventory;

        public int getAllInventory() {
            return allInventory;
        }

        public void setAllInventory(int allInventory) {
            this.allInventory = allInventory;
        }

        public int getMainInventory() {
            return mainInventory;
        }

        public void setMainInventory(int mainInventory) {
            this.mainInventory = mainInventory;
        }

        public int getPrepareInventory() {
            return prepareInventory;
        }

        public void setPrepareInventory(int prepareInventory) {
            this.prepareInventory = prepareInventory;
        }
    }

}

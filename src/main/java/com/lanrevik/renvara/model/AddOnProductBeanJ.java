/*
 * Carries the same kind of product record as AddOnProductBean, but with lower-camel-case field
 * names, no Id field and an extra dd field. It is a serializable, mutable holder: every field is
 * private and reached only through a getter and setter pair. Each pair stores or returns the value
 * unchanged, with no validation and no derived values. Neither class defines a conversion to the
 * other, so moving data between them means copying each value through the accessors. A field left
 * unset keeps its Java default: null, 0, 0.0 or false.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class AddOnProductBeanJ implements Serializable {
    /**
     * Also 1L, like AddOnProductBean, but serialization streams record the class name too. The
     * matching number does not make the two classes interchangeable, and changing this value
     * breaks reading of instances serialized earlier.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Fields share their names with the setter parameters, so each setter needs
     * this-qualification. Dropping "this." would assign the parameter to itself and leave the
     * field at its default.
     */
    private String productId;
    private String traderId;
    private String userSKU;
    private String showCatalogId;
    private String platformCatalogId;
    private String productName;
    private String images;
    private String confirmedSubtitle;
    private String confirmedImage;
    /**
     * listPrice, promotionPrice and salesPrice are text. Nothing here parses them, so numeric
     * comparison or arithmetic needs conversion first, and a null is a possible value.
     */
    private String listPrice;
    /**
     * inventory and availableInventory are independent ints. Setting one leaves the other
     * unchanged, and no code here checks that either is non-negative.
     */
    private int inventory;
    private String promotionPrice;
    private int salesVolume;
    private int checkStatus;
    private int inventoryStatus;
    private int availableInventory;
    private String salesPrice;
    private String provinceId;
    private String brandId;
    private String seachTitle;
    private String confirmedPromoteTitle;
    private String deliveryProvinceID;
    private String deliveryProvinceName;
    private String shopName;
    /**
     * isSelf, isGroup, isPost and normalDelivery are int codes, not booleans. Any int is accepted,
     * and an unset code reads 0.
     */
    private int isSelf;
    private String deliveryCityId;
    private String deliveryCityName;
    private String priceFormart;
    private String promotionId;
    private String siteID;
    private String sellerID;
    private String settingID;
    private String settingName;
    private String thPid;
    /**
     * Defaults to 0.0, which is indistinguishable from a real zero value.
     */
    private double distanceInMetter;
    private boolean quickArrival;
    private int isGroup;
    private int isPost;
    private int normalDelivery;
    /**
     * uKey and uID are declared last, but their accessors come first among the methods; the order
     * of members has no effect on behaviour.
     */
    private String uKey;
    private String uID;
    /**
     * dd is a String with only a plain getter and setter, and it has no counterpart in
     * AddOnProductBean.
     */
    private String dd;

    public String getDd() {
        return dd;
    }

    public void setDd(String dd) {
        this.dd = dd;
    }

    /**
     * The lowercase letter after "get" makes JavaBeans introspection name this property uKey, and
     * getuID yields uID. AddOnProductBean's getUKey and getUID yield UKey and UID. Renaming these
     * methods changes the property names seen by bean-based tools.
     */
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

    public String getListPrice() {
        return listPrice;
    }

    public void setListPrice(String listPrice) {
        this.listPrice = listPrice;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(String promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    /**
     * The field is an int, so the accessor uses the get prefix rather than is, and bean
     * introspection exposes it as property isGroup; getIsPost follows the same rule.
     */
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

    public String getSalesPrice() {
        return salesPrice;
    }

    public void setSalesPrice(String salesPrice) {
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

    public String getPriceFormart() {
        return priceFormart;
    }

    public void setPriceFormart(String priceFormart) {
        this.priceFormart = priceFormart;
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

    public double getDistanceInMetter() {
        return distanceInMetter;
    }

    public void setDistanceInMetter(double distanceInMetter) {
        this.distanceInMetter = distanceInMetter;
    }

    /**
     * Boolean getter with the is prefix, so the bean property is quickArrival. It returns false
     * until the setter is called.
     */
    public boolean isQuickArrival() {
        return quickArrival;
    }

    public void setQuickArrival(boolean quickArrival) {
        this.quickArrival = quickArrival;
    }

    public String getThPid() {
        return thPid;
    }

    public void setThPid(String thPid) {
        this.thPid = thPid;
    }

    public int getNormalDelivery() {
        return normalDelivery;
    }

    public void setNormalDelivery(int normalDelivery) {
        this.normalDelivery = normalDelivery;
    }
}

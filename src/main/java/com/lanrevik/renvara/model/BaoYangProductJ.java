/*
 * Holds one product entry as a mutable, serializable bean: identifiers, name and image, string
 * prices, sales and stock counts, delivery and promotion flags, and a nested per-region inventory
 * breakdown. Every method is a plain getter or setter with no validation or derived values, so
 * whatever a caller or deserializer puts in comes back unchanged. Unset strings and the list read
 * as null, ints as 0 and booleans as false, so a missing value cannot be told apart from an
 * explicit zero or false. The nested RegionInventoryBean is reached only through regionInventory
 * and is serialized along with its owner.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class's shape; adding, removing or
 * retyping a field changes it, and objects serialized before the change then fail to deserialize
 * with InvalidClassException.
 */
public class BaoYangProductJ implements Serializable {

    private String thPid;
    /**
     * uID here and uid below are two separate fields with separate accessors (getuID/setuID and
     * getUid/setUid); writing one leaves the other untouched, so code must read the one it wrote.
     */
    private String uID;
    private String userSKU;
    private int fenqi;
    /**
     * Null until set, so callers must check it before reading its counts.
     */
    private RegionInventoryBean regionInventory;

    private String uid;
    private String productNo;
    private String productName;
    private String images;

    /**
     * Prices are kept as strings exactly as received and nothing here parses them, so comparing
     * them as text misleads: "150.00" sorts before "99.00" because '1' comes before '9'.
     */
    private String minListPrice;
    private String listPriceStr;
    private String marketPrice;
    /**
     * salesVolume and salesCount are distinct ints; nothing here keeps them in step.
     */
    private int salesVolume;
    private int salesCount;

    private String trader_CustomerType;
    private String showType;

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    /**
     * Declared after its accessors, which Java allows anywhere in the class body; moving it
     * changes nothing.
     */
    private String brandName;

    public String getAdapterParameter() {
        return adapterParameter;
    }

    public void setAdapterParameter(String adapterParameter) {
        this.adapterParameter = adapterParameter;
    }

    private String adapterParameter;


    private int total;
    private String shopName;
    /**
     * A flat count held apart from regionInventory's per-region counts; nothing here keeps the two
     * consistent.
     */
    private int inventory;
    private int inventoryStatus;

    private int isGroup;
    private String groupId;

    private String confirmedPromoteTitle;
    private String confirmedSubtitle;
    private String confirmedImage;

    private boolean quickArrival;
    /**
     * Because this field's name starts with "is", its accessors are isFactoryStoreProduct and
     * setFactoryStoreProduct, so bean introspection sees a property named factoryStoreProduct, not
     * the field name.
     */
    private boolean isFactoryStoreProduct;
    private boolean normalDelivery;

    //配送方式
    private int isSelf;

    private int isPost;

    //活动id
    private String promotionId;

    /**
     * setIconList stores the caller's list reference itself, so later changes to that list show
     * through getIconList; serializing a product also requires the list object to be serializable.
     */
    private List<String> iconList;

    public int getFenqi() {
        return fenqi;
    }

    public void setFenqi(int fenqi) {
        this.fenqi = fenqi;
    }

    public String getuID() {
        return uID;
    }

    public void setuID(String uID) {
        this.uID = uID;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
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

    public String getMinListPrice() {
        return minListPrice;
    }

    public void setMinListPrice(String minListPrice) {
        this.minListPrice = minListPrice;
    }

    public String getListPriceStr() {
        return listPriceStr;
    }

    public void setListPriceStr(String listPriceStr) {
        this.listPriceStr = listPriceStr;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public int getSalesVolume() {
        return salesVolume;
    }

    public void setSalesVolume(int salesVolume) {
        this.salesVolume = salesVolume;
    }

    public int getSalesCount() {
        return salesCount;
    }

    public void setSalesCount(int salesCount) {
        this.salesCount = salesCount;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }


    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public int getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(int isGroup) {
        this.isGroup = isGroup;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getConfirmedPromoteTitle() {
        return confirmedPromoteTitle;
    }

    public void setConfirmedPromoteTitle(String confirmedPromoteTitle) {
        this.confirmedPromoteTitle = confirmedPromoteTitle;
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

    public String getThPid() {
        return thPid;
    }

    public void setThPid(String thPid) {
        this.thPid = thPid;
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

    /**
     * Assigns without this because the parameter name differs from the field; renaming the
     * parameter to isFactoryStoreProduct would turn this into a self-assignment.
     */
    public void setFactoryStoreProduct(boolean factoryStoreProduct) {
        isFactoryStoreProduct = factoryStoreProduct;
    }

    public RegionInventoryBean getRegionInventory() {
        return regionInventory;
    }

    public void setRegionInventory(RegionInventoryBean regionInventory) {
        this.regionInventory = regionInventory;
    }

    public boolean isNormalDelivery() {
        return normalDelivery;
    }

    public void setNormalDelivery(boolean normalDelivery) {
        this.normalDelivery = normalDelivery;
    }

    public int getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(int isSelf) {
        this.isSelf = isSelf;
    }

    public int getIsPost() {
        return isPost;
    }

    public void setIsPost(int isPost) {
        this.isPost = isPost;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getUserSKU() {
        return userSKU;
    }

    public void setUserSKU(String userSKU) {
        this.userSKU = userSKU;
    }

    public int getInventoryStatus() {
        return inventoryStatus;
    }

    public void setInventoryStatus(int inventoryStatus) {
        this.inventoryStatus = inventoryStatus;
    }

    public String getTrader_CustomerType() {
        return trader_CustomerType;
    }

    public void setTrader_CustomerType(String trader_CustomerType) {
        this.trader_CustomerType = trader_CustomerType;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    /**
     * Must implement Serializable because it is a field of the serializable outer class; otherwise
     * serializing a product with a non-null regionInventory throws NotSerializableException. Its
     * three counts are independent ints with no rule tying allInvnetory to the other two.
     */
    public static class RegionInventoryBean implements Serializable {
        /**
         * allInvnetory : 2
         * mainInvnetory : 2
         * prepareInvnetory : 2
         */

        private int allInvnetory;
        private int mainInvnetory;
        private int prepareInvnetory;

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

    /**
     * A single string rather than a list; its field is declared after these accessors.
     */
    public String getBussinessTypes() {
        return bussinessTypes;
    }

    public void setBussinessTypes(String bussinessTypes) {
        this.bussinessTypes = bussinessTypes;
    }

    private String bussinessTypes;

    public List<String> getIconList() {
        return iconList;
    }

    public void setIconList(List<String> iconList) {
        this.iconList = iconList;
    }

}

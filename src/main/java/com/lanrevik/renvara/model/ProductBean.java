/*
 * Carries one product's listing data: identifiers, names, prices, stock, shop and delivery
 * details, and a set of flags. Most values are public fields with matching getters and setters, so
 * code can read or write them either way; five (RegionInventory, fenqi, salesVolume,
 * Trader_CustomerType, showType) are private and reachable only through accessors. Prices and
 * ProductCount are kept as text, while flags mix booleans and ints.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class ProductBean implements Serializable{
    /**
     * A fixed serial version keeps older serialized copies readable as long as the field layout
     * stays compatible; retyping a field breaks that.
     */
    private static final long serialVersionUID = 1L;
    public String UID;

    /**
     * Starts as "0" instead of null, so a bean that never received a count still reads as zero.
     */
    public String ProductCount="0";
    public boolean IsFactoryStoreProduct;
    public String ProductNo;
    /**
     * The field shares its name with its type; in setRegionInventory the bare name on the left
     * resolves to the field, because Java prefers a variable over a type when both fit.
     */
    private RegionInventory RegionInventory;
    public String MinListPrice;
    public String MarketPrice;
    public String DeliveryProvinceName;

    public String PromotionId;
    public String ProductId;
    public String productAttributes;
    public String ProductName;
    public String UserSKU;
    /**
     * Private, unlike most fields here; reached only through getfenqi and setfenqi, whose names
     * keep the lowercase form.
     */
    private int fenqi;

    public int getfenqi() {
        return fenqi;
    }

    public void setfenqi(int fenqi) {
        this.fenqi = fenqi;
    }
    public String getUserSKU() {
        return UserSKU;
    }

    public void setUserSKU(String userSKU) {
        // The parameter is lowercase, so the bare name UserSKU refers to the field and no this. is
        // needed.
        UserSKU = userSKU;
    }
    public String ConfirmedSubtitle;

    public String getConfirmedSubtitle() {
        return ConfirmedSubtitle;
    }

    public void setConfirmedSubtitle(String confirmedSubtitle) {
        ConfirmedSubtitle = confirmedSubtitle;
    }
    public String getPromotionId() {
        return PromotionId;
    }

    public void setPromotionId(String promotionId) {
        PromotionId = promotionId;
    }
    public String InventoryStatus;

    public String getInventoryStatus() {
        return InventoryStatus;
    }

    public void setInventoryStatus(String inventoryStatus) {
        InventoryStatus = inventoryStatus;
    }

    public String PriceFormart;

    public String getPriceFormart() {
        return PriceFormart;
    }

    public void setPriceFormart(String priceFormart) {
        PriceFormart = priceFormart;
    }

    public String ShopName;
    /**
     * isPost, isGroup and isSelf are int flags, not booleans, so their accessors are getIsPost and
     * similar; unset they read 0.
     */
    public int isPost;
    public String SalesPrice;
    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }
    public int getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(int isGroup) {
        this.isGroup = isGroup;
    }

    public int isGroup;

    public String getSalesPrice() {
        return SalesPrice;
    }

    public void setSalesPrice(String salesPrice) {
        SalesPrice = salesPrice;
    }




    public int getIsPost() {
        return isPost;
    }

    public void setIsPost(int isPost) {
        this.isPost = isPost;
    }

    public int isSelf;

    public int getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(int isSelf) {
        this.isSelf = isSelf;
    }



    public String getDeliveryProvinceName() {
        return DeliveryProvinceName;
    }

    public void setDeliveryProvinceName(String deliveryProvinceName) {
        DeliveryProvinceName = deliveryProvinceName;
    }


    public String getProductAttributes() {
        return productAttributes;
    }

    public void setProductAttributes(String productAttributes) {
        this.productAttributes = productAttributes;
    }
    public String getMinListPrice() {
        return MinListPrice;
    }

    public void setMinListPrice(String minListPrice) {
        MinListPrice = minListPrice;
    }

    public String getMarketPrice() {
        return MarketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        MarketPrice = marketPrice;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }
    public String getProductCount() {
        return ProductCount;
    }

    public void setProductCount(String productCount) {
        ProductCount = productCount;
    }
    public String getUID() {
        return UID;
    }

    public void setUID(String uID) {
        UID = uID;
    }


    public String getProductNo() {
        return ProductNo;
    }

    public void setProductNo(String productNo) {
        ProductNo = productNo;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    /**
     * Images, Standard, Recommend, Barcode and IsRemove are public and start null; IsRemove is
     * text here, unlike the int IsRemove in ProductDetailItemsModel.
     */
    public String Images ;
    public String getImages() {
        return Images;
    }

    public void setImages(String images) {
        Images = images;
    }

    public String Standard ;
    public String getStandard() {
        return Standard;
    }

    public void setStandard(String standard) {
        Standard = standard;
    }

    public String Recommend ;
    public String getRecommend() {
        return Recommend;
    }

    public void setRecommend(String recommend) {
        Recommend = recommend;
    }

    public String Barcode  ;
    public String getBarcode() {
        return Barcode;
    }

    public void setBarcode(String barcode) {
        Barcode = barcode;
    }

    public String IsRemove;
    public String getIsRemove() {
        return IsRemove;
    }

    public void setIsRemove(String isRemove) {
        IsRemove = isRemove;
    }



    public boolean isFactoryStoreProduct() {
        return IsFactoryStoreProduct;
    }

    /**
     * Two setters write the same IsFactoryStoreProduct field; either name gives the same result.
     */
    public void setIsFactoryStoreProduct(boolean isFactoryStoreProduct) {
        this.IsFactoryStoreProduct = isFactoryStoreProduct;
    }

    public void setFactoryStoreProduct(boolean isFactoryStoreProduct) {
        this.IsFactoryStoreProduct = isFactoryStoreProduct;
    }

    public RegionInventory getRegionInventory() {
        return RegionInventory;
    }

    public void setRegionInventory(RegionInventory regionInventory) {
        RegionInventory = regionInventory;
    }

    /**
     * Private and read through getSalesVolume; an unset count is 0, not null, since it is an int.
     */
    private int salesVolume;

    /**
     * QuickArrival and NormalDelivery are independent booleans; nothing here keeps them exclusive,
     * and both default to false.
     */
    public boolean QuickArrival;


    public boolean NormalDelivery;




    public boolean isQuickArrival() {
        return QuickArrival;
    }

    public void setQuickArrival(boolean quickArrival) {
        QuickArrival = quickArrival;
    }



    public boolean isNormalDelivery() {
        return NormalDelivery;
    }

    public void setNormalDelivery(boolean normalDelivery) {
        NormalDelivery = normalDelivery;
    }



    /*销量*/
    public int getSalesVolume() {
        return salesVolume;
    }

    public void setSalesVolume(int salesVolume) {
        this.salesVolume = salesVolume;
    }


    /**
     * The underscore name is kept in both field and accessors; private, so only
     * getTrader_CustomerType and its setter reach it.
     */
    private String Trader_CustomerType;

    /*商家级别*/
    public String getTrader_CustomerType() {
        return Trader_CustomerType;
    }

    public void setTrader_CustomerType(String trader_CustomerType) {
        Trader_CustomerType = trader_CustomerType;
    }

    /**
     * showType gets no default here, so it reads null until set.
     */
    private String showType;

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }
}

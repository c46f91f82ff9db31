/*
 * Holds one product line: name, ids, sku, quantity, price text, image, group items, promotion
 * data, catalog ids, a stock flag and tag flags. ProductListAdapter reads the name, images, price,
 * inventoryMeet, quantity, self, freeShipping and promotionType to fill each row. The remaining
 * fields are not read there.
 */
package com.lanrevik.renvara.activity_mycenter.orderconfirm.model;

import java.util.List;

public class OrderProductInfo {
    private String productName;
    private String userProductId;
    private String userSku;
    /**
     * Shown in the row as "x" followed by the number, so 2 becomes "x2".
     */
    private int quantity;
    private String groupId;
    /**
     * Parsed with BigDecimal for display; text that does not parse is shown as it is.
     */
    private String price;
    /**
     * An empty or null value makes the row show the moren_icon drawable instead of loading an
     * image.
     */
    private String images;
    private List<GroupProductInfo> groupItems;
    /**
     * The values 5 and 6 show the ivDanPinCuXiao tag in the row; other values do not.
     */
    private int promotionType;
    private String brandId;
    private String catalogId;
    private String limitTypeDeed;
    /**
     * Defaults to false, and false shows the tv_not_available text on the row, so an item whose
     * flag was never set appears unavailable.
     */
    private boolean inventoryMeet;
    private String actualPrice;

    /**
     * ProductListAdapter turns a tag on only for exactly 1; values such as 2 or -1 count as off,
     * like 0.
     */
    private int self;//商品标签；是否自营；0非自营，1自营
    private int freeShipping;//商品标签；是否免运费；0非包邮商品，1包邮商品 ---- 在配货确定页，用于显示免运费标签

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getUserProductId() {
        return userProductId;
    }

    public void setUserProductId(String userProductId) {
        this.userProductId = userProductId;
    }

    public String getUserSku() {
        return userSku;
    }

    public void setUserSku(String userSku) {
        this.userSku = userSku;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public List<GroupProductInfo> getGroupItems() {
        return groupItems;
    }

    public void setGroupItems(List<GroupProductInfo> groupItems) {
        this.groupItems = groupItems;
    }

    public int getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(int promotionType) {
        this.promotionType = promotionType;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getLimitTypeDeed() {
        return limitTypeDeed;
    }

    public void setLimitTypeDeed(String limitTypeDeed) {
        this.limitTypeDeed = limitTypeDeed;
    }

    public boolean isInventoryMeet() {
        return inventoryMeet;
    }

    public void setInventoryMeet(boolean inventoryMeet) {
        this.inventoryMeet = inventoryMeet;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(String actualPrice) {
        this.actualPrice = actualPrice;
    }

    public int getFreeShipping() {
        return freeShipping;
    }

    public void setFreeShipping(int freeShipping) {
        this.freeShipping = freeShipping;
    }

    public int getSelf() {
        return self;
    }

    public void setSelf(int self) {
        this.self = self;
    }
}

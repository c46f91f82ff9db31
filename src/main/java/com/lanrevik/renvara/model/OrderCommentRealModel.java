/*
 * Bundles one ordered product's display values, such as shop and product name, images, final price
 * and count, with the ids needed to review it and the photos picked for upload as PhotoInfo
 * objects. A separate OrderCommentModel can be attached; nothing here copies values between it and
 * these fields. Every field is private, starts null and is read or written only through plain
 * accessors, with prices and counts kept as unparsed text.
 */
package com.lanrevik.renvara.model;

import com.prinoro.album.PhotoInfo;

import java.util.List;

public class OrderCommentRealModel extends BaseMode {
    private String DimensionUID;//维度ID
    private String TraderUID;//商家ID
    private String OrderUID;//订单UID
    private String OrderNo;//订单ID
    private String ShopName;//店铺名称
    private String ProductId;//产品ID
    private String ProductName;//产品名称
    private String ProductImages;//产品图片
    private String FinalPrice;//产品最终价格
    private String NonDeliverySharePrice;//产品可减免的配送费
    private String ProductCount;//产品订单数量

    /**
     * Null until setmPhotoList is called; the accessor names getmPhotoList/setmPhotoList make
     * JavaBeans tools report a property named mPhotoList.
     */
    private List<PhotoInfo> mPhotoList;//上传图片

    public String getTraderUID() {
        return TraderUID;
    }

    public void setTraderUID(String traderUID) {
        TraderUID = traderUID;
    }

    public String getDimensionUID() {
        return DimensionUID;
    }

    public void setDimensionUID(String dimensionUID) {
        DimensionUID = dimensionUID;
    }

    public String getOrderUID() {
        return OrderUID;
    }

    public void setOrderUID(String orderUID) {
        OrderUID = orderUID;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getShopName() {
        return ShopName;
    }

    /**
     * The parameter shares the field's name, so this.ShopName is required; without it the
     * assignment would only overwrite the parameter.
     */
    public void setShopName(String ShopName) {
        this.ShopName = ShopName;
    }

    public List<PhotoInfo> getmPhotoList() {
        return mPhotoList;
    }

    public void setmPhotoList(List<PhotoInfo> mPhotoList) {
        this.mPhotoList = mPhotoList;
    }

    public String getUserProductId() {
        return UserProductId;
    }

    public void setUserProductId(String userProductId) {
        UserProductId = userProductId;
    }

    /**
     * Declared among the accessors; field order has no effect in Java, and it starts null like the
     * rest.
     */
    private String UserProductId;
    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getProductImages() {
        return ProductImages;
    }

    public void setProductImages(String productImages) {
        ProductImages = productImages;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    /**
     * Prices and counts here are Strings, so multiplying FinalPrice by ProductCount means parsing
     * both first and handling null.
     */
    public String getFinalPrice() {
        return FinalPrice;
    }

    public void setFinalPrice(String finalPrice) {
        FinalPrice = finalPrice;
    }

    public String getProductCount() {
        return ProductCount;
    }

    public void setProductCount(String productCount) {
        ProductCount = productCount;
    }

    public String getNonDeliverySharePrice() {
        return NonDeliverySharePrice;
    }

    public void setNonDeliverySharePrice(String nonDeliverySharePrice) {
        NonDeliverySharePrice = nonDeliverySharePrice;
    }

    public OrderCommentModel getOrderCommentModel() {
        return orderCommentModel;
    }

    public void setOrderCommentModel(OrderCommentModel orderCommentModel) {
        this.orderCommentModel = orderCommentModel;
    }

    private OrderCommentModel orderCommentModel;
}

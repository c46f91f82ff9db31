/*
 * Describes one line in a shopping cart: product name, images, price, count, colour and size,
 * several availability values, lists of gift and icon entries, and ids. Every field has a getter
 * and a setter that store or return it unchanged, with no check that count stays within the stock
 * figures. The class implements Serializable.
 */
package com.lanrevik.renvara.model.shoppingcart;

import java.io.Serializable;
import java.util.*;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class CartProductInfo implements Serializable {
    /**
     * available, availableStr, availableNum and availableInventory are set independently. Nothing
     * here derives one from another or keeps them consistent.
     */
    private int available;
    /**
     * A primitive int, reading 0 until set.
     */
    private int productCount;
    /**
     * A boxed Long, unlike the int fields, so it reads null until set, and unboxing that null into
     * a long throws a NullPointerException.
     */
    private Long id;
    private String productName;
    private String userProductId;
    private String images;
    /**
     * A double, so sums such as price times count follow binary floating point and can differ from
     * decimal results in the last places.
     */
    private double productPrice;
    private int availableInventory;
    /**
     * A plain flag beside productColor and productSize, not derived from whether those are set.
     */
    private boolean multiSpecification;
    private String productColor;
    private String productSize;
    private String availableStr;
    private int availableNum;
    /**
     * Both lists are stored and returned as the same objects, so callers share them with this
     * instance.
     */
    private List<GiftProductInfo> giftProductInfo;
    private List<ProductIconInfo> productIconList;
    /**
     * groupId is a String id, while id is a Long and userProductId is another String. The three
     * are separate, and none is derived from the others.
     */
    private String groupId;

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public int getAvailableInventory() {
        return availableInventory;
    }

    public void setAvailableInventory(int availableInventory) {
        this.availableInventory = availableInventory;
    }

    public boolean isMultiSpecification() {
        return multiSpecification;
    }

    public void setMultiSpecification(boolean multiSpecification) {
        this.multiSpecification = multiSpecification;
    }

    public String getProductColor() {
        return productColor;
    }

    public void setProductColor(String productColor) {
        this.productColor = productColor;
    }

    public String getProductSize() {
        return productSize;
    }

    public void setProductSize(String productSize) {
        this.productSize = productSize;
    }

    public String getAvailableStr() {
        return availableStr;
    }

    public void setAvailableStr(String availableStr) {
        this.availableStr = availableStr;
    }

    public int getAvailableNum() {
        return availableNum;
    }

    public void setAvailableNum(int availableNum) {
        this.availableNum = availableNum;
    }

    public List<GiftProductInfo> getGiftProductInfo() {
        return giftProductInfo;
    }

    public void setGiftProductInfo(List<GiftProductInfo> giftProductInfo) {
        this.giftProductInfo = giftProductInfo;
    }

    public List<ProductIconInfo> getProductIconList() {
        return productIconList;
    }

    public void setProductIconList(List<ProductIconInfo> productIconList) {
        this.productIconList = productIconList;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}

/*
 * Holds one quoted item row: product values copied in through setters, plus a selected flag that
 * starts false and changes only through setSelected. No value is derived from another.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * Has no serialVersionUID, so its serialized form is tied to the exact field set, including
 * selected.
 */
public class QuoteItemsInfoResponseJ implements Serializable {
    private String quoteItemsUId;
    private String productName;
    private int productSourceRequirement;
    private String oeNo;
    /**
     * The price is text, so callers that add prices must parse it; a null or malformed value is
     * not rejected here.
     */
    private String price;
    private int isWarranty;
    /**
     * spot and isSpot are separate ints, and setting one leaves the other unchanged, so code must
     * read the one it actually filled.
     */
    private int spot;
    private String brandName;
    private int kilometre;
    private int isSpot;
    private String remark;
    /**
     * Starts false for every new instance and is not transient, so a serialized copy keeps the
     * selection made before it was written.
     */
    private boolean selected = false;

    public String getQuoteItemsUId() {
        return quoteItemsUId;
    }

    public void setQuoteItemsUId(String quoteItemsUId) {
        this.quoteItemsUId = quoteItemsUId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductSourceRequirement() {
        return productSourceRequirement;
    }

    public void setProductSourceRequirement(int productSourceRequirement) {
        this.productSourceRequirement = productSourceRequirement;
    }

    public String getOeNo() {
        return oeNo;
    }

    public void setOeNo(String oeNo) {
        this.oeNo = oeNo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getIsWarranty() {
        return isWarranty;
    }

    public void setIsWarranty(int isWarranty) {
        this.isWarranty = isWarranty;
    }

    public int getSpot() {
        return spot;
    }

    public void setSpot(int spot) {
        this.spot = spot;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public int getKilometre() {
        return kilometre;
    }

    public void setKilometre(int kilometre) {
        this.kilometre = kilometre;
    }

    public int getIsSpot() {
        return isSpot;
    }

    public void setIsSpot(int isSpot) {
        this.isSpot = isSpot;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

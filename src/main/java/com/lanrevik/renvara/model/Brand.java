/*
 * Holds one brand entry (id, name, image URLs, hot flag, product count and a sort letter) as a
 * serializable bean.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class Brand implements Serializable {


    private String sortLetters;

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    /**
     * ImageUrl, UID, IsHot, BrandImg and productCount are public, so code can change them directly
     * and bypass the setters; only sortLetters and BrandName are reachable solely through
     * accessors.
     */
    public String ImageUrl;

    public String getSortLetters() {
        return this.sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String UID;
    private String BrandName;
    /**
     * An int here, while BrandData keeps its IsHot as a String.
     */
    public int IsHot;
    public String BrandImg;
    public int productCount;

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }

    public int getIsHot() {
        return IsHot;
    }

    public void setIsHot(int isHot) {
        IsHot = isHot;
    }

    public String getBrandImg() {
        return BrandImg;
    }

    public void setBrandImg(String brandImg) {
        BrandImg = brandImg;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }
}

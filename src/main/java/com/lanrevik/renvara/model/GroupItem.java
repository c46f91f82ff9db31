/*
 * Holds one brand entry, made of a Brand value, BrandName, an Images string and sortLetters, in
 * public fields that also have getters and setters.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class GroupItem implements Serializable {

    /**
     * The public fields let callers skip the setters, but nothing is lost either way, since no
     * setter checks or changes its input.
     */
    public String Brand;
    public String BrandName;
    public String sortLetters; // 显示数据拼音的首字母
    public String Images;


    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getImages() {
        return Images;
    }

    public void setImages(String images) {
        Images = images;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }



}

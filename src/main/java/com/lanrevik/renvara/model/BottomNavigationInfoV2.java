/*
 * Describes one bottom navigation tab: its title, selected and unselected images and text colors,
 * image size, key, display position and timestamps. Extending LitePalSupport lets an instance be
 * stored and queried through the LitePal SQLite ORM with its fields as columns, and Serializable
 * lets it be passed as a whole object. Values are held exactly as given: colors and dates are
 * strings, and nothing here sorts by displayOrder or checks the images.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

/**
 * 底部导航栏信息
 */
public class BottomNavigationInfoV2 extends LitePalSupport implements Serializable {

    /**
     * Image size is stored with no check that it matches the images at the URLs below; unset ints
     * read as 0.
     */
    private int imgWidth;
    private int imgHeight;
    //选择状态下的图片Url
    private String selectedImgUrl;
    //未选中状态下的图片Url
    private String noSelectedImgUrl;
    private int isBroken;
    /*
    标题名称
     */
    private String titleName;
    /**
     * 文字选中状态颜色
     */
    private String selectedColor;
    /**
     * 文字未选中状态颜色
     */
    private String noSelectedColor;
    /**
     * 关键字
     */
    private String contentKey;
    /**
     * 展示顺序
     */
    private int displayOrder;
    /**
     * 创建时间
     */
    private String createdDate;
    /**
     * 更新时间
     */
    private String UpdatedDate;

    /**
     * A plain int with no tie to BaseMode's TYPE_ constants, as this class does not extend
     * BaseMode.
     */
    private int type;


    /**
     * Leaves every field at its default (null strings, zero ints) for callers that fill the object
     * through setters.
     */
    public BottomNavigationInfoV2() {
    }

    /**
     * Thirteen positional arguments, several sharing a type, so swapping two compiles silently:
     * passing (48, 24, ...) instead of (24, 48, ...) yields imgWidth 48 and imgHeight 24.
     */
    public BottomNavigationInfoV2(int imgWidth, int imgHeight, String selectedImgUrl, String noSelectedImgUrl,
                                  int isBroken, String titleName, String selectedColor, String noSelectedColor,
                                  String contentKey, int displayOrder, String createdDate,
                                  String updatedDate, int type) {
        this.imgWidth = imgWidth;
        this.imgHeight = imgHeight;
        this.selectedImgUrl = selectedImgUrl;
        this.noSelectedImgUrl = noSelectedImgUrl;
        this.isBroken = isBroken;
        this.titleName = titleName;
        this.selectedColor = selectedColor;
        this.noSelectedColor = noSelectedColor;
        this.contentKey = contentKey;
        this.displayOrder = displayOrder;
        this.createdDate = createdDate;
        // Assigns without this because the field is UpdatedDate and the parameter is updatedDate;
        // renaming the field to lowercase would make this a self-assignment that leaves it null.
        UpdatedDate = updatedDate;
        this.type = type;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public String getSelectedImgUrl() {
        return selectedImgUrl;
    }

    public void setSelectedImgUrl(String selectedImgUrl) {
        this.selectedImgUrl = selectedImgUrl;
    }

    public String getNoSelectedImgUrl() {
        return noSelectedImgUrl;
    }

    public void setNoSelectedImgUrl(String noSelectedImgUrl) {
        this.noSelectedImgUrl = noSelectedImgUrl;
    }

    public int getIsBroken() {
        return isBroken;
    }

    public void setIsBroken(int isBroken) {
        this.isBroken = isBroken;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(String selectedColor) {
        this.selectedColor = selectedColor;
    }

    public String getNoSelectedColor() {
        return noSelectedColor;
    }

    public void setNoSelectedColor(String noSelectedColor) {
        this.noSelectedColor = noSelectedColor;
    }

    public String getContentKey() {
        return contentKey;
    }

    public void setContentKey(String contentKey) {
        this.contentKey = contentKey;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getUpdatedDate() {
        return UpdatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        UpdatedDate = updatedDate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}

/*
 * Serializable description of one accessory category: its ids and parent id, name, PC and mobile
 * images, hot and app-hot flags, active, container and removed flags, visit and product counts,
 * two display orders, and created and updated dates held as strings. A _checked flag carries
 * selection state next to the category data. Accessors copy values in and out without conversion;
 * boolean flags use getIsX names, and the active state also exists separately as the string
 * IsActive_str.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * 汽车配件的分类
 */
public class CataLog implements Serializable {


    /**
     * Fixed at 1 so serialized instances stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Selection state, unchecked at start, read through is_checked and written through
     * set_checked.
     */
    private boolean _checked = false;
    private int IID;//系统的唯一ID
    private String UID;//唯一性标识
    private String CatalogId;//ID
    /**
     * Parent link held as a plain string; this class neither resolves it nor checks that the
     * parent exists.
     */
    private String CatalogParentId;//父级ID
    private int IsHot;//热门 1是热门,0正常
    private int IsHotApp;//App热门 1是热门,0正常
    private String PcImage;
    private String MobileImage;
    private String CatalogName;
    /**
     * IsRemove is an int while IsActive and IsContainer are booleans, so when unset they read 0
     * and false respectively.
     */
    private int IsRemove;
    private boolean IsActive;
    private boolean IsContainer;
    private int Visits;//页面统计
    private int ProductCount;//产品统计
    /**
     * Dates stay raw strings here; any parsing or comparison falls to the caller.
     */
    private String UpdatedDate;//日期
    /**
     * Two independent sort keys, each 0 when never set.
     */
    private int DisplayOrder;
    private int DisplayOrderApp;
    private String CreatedDate;//日期
    /**
     * String form of the active state with its own accessors; setIsActive does not update it, and
     * setIsActive_str does not update IsActive.
     */
    private String IsActive_str;

    public String getIsActive_str() {
        return IsActive_str;
    }

    public void setIsActive_str(String IsActive_str) {
        this.IsActive_str = IsActive_str;
    }

    public boolean is_checked() {
        return _checked;
    }

    public void set_checked(boolean Checked) {
        this._checked = Checked;
    }

    public void setIID(int IID) {
        this.IID = IID;
    }

    public int getIID() {
        return this.IID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getUID() {
        return this.UID;
    }

    public void setCatalogId(String CatalogId) {
        this.CatalogId = CatalogId;
    }

    public String getCatalogId() {
        return this.CatalogId;
    }

    public void setCatalogParentId(String CatalogParentId) {
        this.CatalogParentId = CatalogParentId;
    }

    public String getCatalogParentId() {
        return this.CatalogParentId;
    }

    public void setIsHot(int IsHot) {
        this.IsHot = IsHot;
    }

    public int getIsHot() {
        return this.IsHot;
    }

    public void setIsHotApp(int IsHotApp) {
        this.IsHotApp = IsHotApp;
    }

    public int getIsHotApp() {
        return this.IsHotApp;
    }

    public void setPcImage(String PcImage) {
        this.PcImage = PcImage;
    }

    public String getPcImage() {
        return this.PcImage;
    }

    public void setMobileImage(String MobileImage) {
        this.MobileImage = MobileImage;
    }

    public String getMobileImage() {
        return this.MobileImage;
    }

    public void setCatalogName(String CatalogName) {
        this.CatalogName = CatalogName;
    }

    public String getCatalogName() {
        return this.CatalogName;
    }

    public void setIsRemove(int IsRemove) {
        this.IsRemove = IsRemove;
    }

    public int getIsRemove() {
        return this.IsRemove;
    }

    public void setIsActive(boolean IsActive) {
        this.IsActive = IsActive;
    }

    public boolean getIsActive() {
        return this.IsActive;
    }

    public void setIsContainer(boolean IsContainer) {
        this.IsContainer = IsContainer;
    }

    public boolean getIsContainer() {
        return this.IsContainer;
    }

    public void setVisits(int Visits) {
        this.Visits = Visits;
    }

    public int getVisits() {
        return this.Visits;
    }

    public void setProductCount(int ProductCount) {
        this.ProductCount = ProductCount;
    }

    public int getProductCount() {
        return this.ProductCount;
    }

    public void setUpdatedDate(String UpdatedDate) {
        this.UpdatedDate = UpdatedDate;
    }

    public String getUpdatedDate() {
        return this.UpdatedDate;
    }

    public void setDisplayOrder(int DisplayOrder) {
        this.DisplayOrder = DisplayOrder;
    }

    public int getDisplayOrder() {
        return this.DisplayOrder;
    }

    public void setDisplayOrderApp(int DisplayOrderApp) {
        this.DisplayOrderApp = DisplayOrderApp;
    }

    public int getDisplayOrderApp() {
        return this.DisplayOrderApp;
    }

    public void setCreatedDate(String CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public String getCreatedDate() {
        return this.CreatedDate;
    }
}

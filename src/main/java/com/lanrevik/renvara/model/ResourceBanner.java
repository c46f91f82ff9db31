/*
 * Serializable banner record that keeps every property twice, once in a capitalised field and once
 * in a lower-camel field. Each setter writes both copies, and each getter reads only one, chosen
 * at call time by the static flag ApiUpdateSwitch.isApiUpdated: false selects the capitalised
 * field and true selects the lower-camel one. After a setter call the two copies match, so the
 * flag matters only when fields are filled without the setters, for example by a field-based
 * mapper that writes one spelling only. The flag is read on every call, so changing it affects
 * existing instances immediately.
 */
package com.lanrevik.renvara.model;

import com.lanrevik.renvara.ApiUpdateSwitch;

import java.io.Serializable;

/**
 * @Description:%系统banner信息对象

 */
public class ResourceBanner implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each capitalised field pairs with the lower-camel field below it. The image URL pairs with
     * imgUrl, not imageUrl.
     */
    private int IID;
    private int iid;
    private String UID;
    private String uid;
    private int BannerType;
    private int bannerType;
    private String ImageUrl;
    private String imgUrl;
    private String ToUrl;
    private String toUrl;
    private String ToH5Url;
    private String toH5Url;
    private String Description;
    private String description;
    private int DisplayOrder;
    private int displayOrder;
    private String CreatedDate;
    private String createdDate;
    private String UpdatedDate;
    private String updatedDate;
    private int IsRemove;
    private int isRemove;
    private String Title;
    private String title;
    private String ModifiedBy;
    private String modifiedBy;

    private String Extension;
    private String extension;

    private String SecondImageUrl;
    private String secondImageUrl;



    /**
     * Example: if only secondImageUrl is filled with "b" and the flag is false, this returns
     * SecondImageUrl, which is still null. With the flag true it returns "b".
     */
    public String getSecondImageUrl() {
        if (!ApiUpdateSwitch.isApiUpdated) {
            return SecondImageUrl;
        } else {
            return secondImageUrl;
        }
    }

    /**
     * Writing both copies keeps the getter's result the same whichever way the flag is set.
     */
    public void setSecondImageUrl(String secondImageUrl) {
        this.SecondImageUrl = secondImageUrl;
        this.secondImageUrl = secondImageUrl;
    }

    /**
     * For ints an unfilled copy reads 0. If only iid holds 7 and the flag is false, this returns
     * 0, not 7.
     */
    public int getIID() {
        if (!ApiUpdateSwitch.isApiUpdated) {
            return this.IID;
        } else {
            return this.iid;
        }
    }

    public void setIID(int IID) {
        this.IID = IID;
        this.iid = IID;
    }

    public String getUID() {
        if (!ApiUpdateSwitch.isApiUpdated) {
            return this.UID;
        } else {
            return this.uid;
        }
    }

    public void setUID(String UID) {
        this.UID = UID;
        this.uid = UID;
    }

    public int getBannerType() {
        if (!ApiUpdateSwitch.isApiUpdated) {
            return this.BannerType;
        } else {
            return this.bannerType;
        }
    }

    public void setBannerType(int BannerType) {
        this.BannerType = BannerType;
        this.bannerType = BannerType;
    }

    public String getImageUrl() {
        if (!ApiUpdateSwitch.isApiUpdated) {
            return this.ImageUrl;
        } else {
            return this.imgUrl;
        }
    }

    /**
     * The single ImageUrl argument fills both ImageUrl and imgUrl, which keeps the mismatched pair
     * in step.
     */
    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
        this.imgUrl = ImageUrl;
    }

    public String getToUrl() {
        if (!ApiUpdateSwitch.isApiUpdated) {
            return this.ToUrl;
        } else {
            return this.toUrl;
        }
    }

    public void setToUrl(String ToUrl) {
        this.ToUrl = ToUrl;
        this.toUrl = ToUrl;
    }

    public String getToH5Url() {
        if (!ApiUpdateSwitch.isApiUpdated) {
            return this.ToH5Url;
        } else {
            return this.toH5Url;
        }
    }

    public void setToH5Url(String ToH5Url) {
        this.ToH5Url = ToH5Url;
        this.toH5Url = ToH5Url;
    }

    public String getDescription() {
        if (!ApiUpdateSwitch.isApiUpdated) {
            return this.Description;
        } else {
            return this.description;
        }
    }

    public void setDescription(String Description) {
        this.Description = Description;
        this.description = Description;
    }

    /**
     * If only one spelling of the display order is filled, the other copy reads 0, so sorting by
     * this value depends on the flag.
     */
    public int getDisplayOrder() {
        if (!ApiUpdateSwitch.isApiUpdated) {
            return this.DisplayOrder;
        } else {
            return this.displayOrder;
        }
    }

    public void setDisplayOrder(int DisplayOrder) {
        this.DisplayOrder = DisplayOrder;
        this.displayOrder = DisplayOrder;
    }

    public String getCreatedDate() {
        if (!ApiUpdateSwitch.isApiUpdated) {
            return this.CreatedDate;
        } else {
            return this.createdDate;
        }
    }

    public void setCreatedDate(String CreatedDate) {
        this.CreatedDate = CreatedDate;
        this.createdDate = CreatedDate;
    }

    public String getUpdatedDate() {
        if (!ApiUpdateSwitch.isApiUpdated) {
            return this.UpdatedDate;
        } else {
            return this.updatedDate;
        }
    }

    public void setUpdatedDate(String UpdatedDate) {
        this.UpdatedDate = UpdatedDate;
        this.updatedDate = UpdatedDate;
    }

    /**
     * The removal marker is an int, and an unfilled copy reads 0.
     */
    public int getIsRemove() {
        if (!ApiUpdateSwitch.isApiUpdated) {
            return this.IsRemove;
        } else {
            return this.isRemove;
        }
    }

    public void setIsRemove(int IsRemove) {
        this.IsRemove = IsRemove;
        this.isRemove = IsRemove;
    }

    public String getTitle() {

        // The same flag lookup as in the other getters; the lines before and after it add nothing.
        if (!ApiUpdateSwitch.isApiUpdated) {
            return this.Title;
        } else {
            return this.title;
        }
    }

    public void setTitle(String Title) {
        this.Title = Title;
        this.title = Title;
    }

    public String getModifiedBy() {

        if (!ApiUpdateSwitch.isApiUpdated) {
            return this.ModifiedBy;
        } else {
            return this.modifiedBy;
        }
    }

    public void setModifiedBy(String ModifiedBy) {
        this.ModifiedBy = ModifiedBy;
        this.modifiedBy = ModifiedBy;
    }

    /**
     * If only the lower-camel extension is filled while the flag is false, this returns null.
     */
    public String getExtension() {

        if (!ApiUpdateSwitch.isApiUpdated) {
            return this.Extension;
        } else {
            return this.extension;
        }
    }

    /**
     * Like every setter here, this overwrites both copies, so a value filled earlier under either
     * spelling is replaced.
     */
    public void setExtension(String Extension) {
        this.Extension = Extension;
        this.extension = Extension;
    }

}

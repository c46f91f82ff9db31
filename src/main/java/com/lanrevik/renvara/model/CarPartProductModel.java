/*
 * Describes one part in a catalog listing: part number and OE name, display texts, price and
 * count, image data, hotspot position and region size, request context, and whether the user has
 * picked it. Identity comes only from partnum and oeName: equals and hashCode read just those two
 * fields, so two entries for the same part with different prices or positions count as one in a
 * HashSet or as a match for List.contains.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * 零件实体
 */
public class CarPartProductModel implements Serializable {

    /**
     * 重写equals,两个PARTNUM,OENAME相同 返回true
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Any CarPartProductModel, subclasses included, is compared by these two fields; other
        // types skip straight to Object.equals.
        if (obj instanceof CarPartProductModel) {
            CarPartProductModel that = (CarPartProductModel) obj;
            // Null-safe match: both null counts as equal; if only this side is null, the middle
            // branch calls equals on the other non-null value with null and gets false; otherwise
            // this.partnum.equals decides. Example: null against "12345" gives false, null against
            // null gives true.
            boolean isPartNumEquls = ((this.partnum == null) && (that.getPartnum() == null)) ? true
                    : ((this.partnum == null) && (that.getPartnum() != null)) ? that.getPartnum().equals(this.partnum) : this.partnum.equals(that.getPartnum());
            // Same three-way rule for oeName, so a part whose oeName is null equals another only
            // when that one's oeName is also null.
            boolean isOeNameEquls = ((this.oeName == null) && (that.getOeName() == null)) ? true
                    : ((this.oeName == null) && (that.getOeName() != null)) ? that.getOeName().equals(this.oeName) : this.oeName.equals(that.getOeName());
            if (isPartNumEquls && isOeNameEquls) {
                return true;
            }
        }
        // Reached when a field differs or obj is another type; Object.equals is reference
        // identity, which the first check already ruled out, so this returns false.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // XOR of the two field hashes, with 0 standing for null, so objects equal under equals
        // always share a hash; for example partnum "A" with oeName null hashes to "A".hashCode().
        return (this.partnum != null ? this.partnum.hashCode() : 0) ^ (this.oeName != null ? this.oeName.hashCode() : 0);
    }

    /**
     * Region and picture sizes are primitive ints and read 0 when never set, while posX and posY
     * are boxed and read null.
     */
    private int regW;
    private int regH;
    private int picWidth;
    private int picHeight;
    private String picFormat;
    private String param;
    private String token;
    private String caption;
    private String type;
    private String description;
    private String remark;
    private String isColor;
    private String imageUrl;
    private String refernum;
    private String partnum;
    private String oeName;
    private String stdPartName;
    private String partGroupName;
    private String partCount;
    private String price;
    private String leftOrRight;
    private Integer posX;
    private Integer posY;
    /**
     * Selection state only; it is left out of equals and hashCode, so toggling it does not move
     * the object within a hash set.
     */
    private boolean hasAdded;   //是否被选中

    public boolean isHasAdded() {

        return hasAdded;
    }

    public void setHasAdded(boolean hasAdded) {
        this.hasAdded = hasAdded;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Integer getPosX() {
        return posX;
    }

    public void setPosX(Integer posX) {
        this.posX = posX;
    }

    public Integer getPosY() {
        return posY;
    }

    public void setPosY(Integer posY) {
        this.posY = posY;
    }

    public int getRegH() {
        return regH;
    }

    public void setRegH(int regH) {
        this.regH = regH;
    }

    public int getRegW() {
        return regW;
    }

    public void setRegW(int regW) {
        this.regW = regW;
    }

    public int getPicWidth() {
        return picWidth;
    }

    public void setPicWidth(int picWidth) {
        this.picWidth = picWidth;
    }

    public int getPicHeight() {
        return picHeight;
    }

    public void setPicHeight(int picHeight) {
        this.picHeight = picHeight;
    }

    public String getPicFormat() {
        return picFormat;
    }

    public void setPicFormat(String picFormat) {
        this.picFormat = picFormat;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIsColor() {
        return isColor;
    }

    public void setIsColor(String isColor) {
        this.isColor = isColor;
    }

    public String getRefernum() {
        return refernum;
    }

    public void setRefernum(String refernum) {
        this.refernum = refernum;
    }

    public String getPartnum() {
        return partnum;
    }

    public void setPartnum(String partnum) {
        this.partnum = partnum;
    }

    public String getOeName() {
        return oeName;
    }

    public void setOeName(String oeName) {
        this.oeName = oeName;
    }

    public String getStdPartName() {
        return stdPartName;
    }

    public void setStdPartName(String stdPartName) {
        this.stdPartName = stdPartName;
    }

    public String getPartGroupName() {
        return partGroupName;
    }

    public void setPartGroupName(String partGroupName) {
        this.partGroupName = partGroupName;
    }

    public String getPartCount() {
        return partCount;
    }

    public void setPartCount(String partCount) {
        this.partCount = partCount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getLeftOrRight() {
        return leftOrRight;
    }

    public void setLeftOrRight(String leftOrRight) {
        this.leftOrRight = leftOrRight;
    }

}

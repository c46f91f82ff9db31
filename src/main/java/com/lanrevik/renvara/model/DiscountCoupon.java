/*
 * Serializable coupon summary with a UID, promotion name, promotion type and title images, all
 * strings. The fields are public as well as exposed through accessors, so they can be changed
 * directly without the setters.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class DiscountCoupon implements Serializable {
    private static final long serialVersionUID = 1L;
    public String PromotionName;
	public String PromotionType;
	/**
	 * TitleImages is a single string; this class does not split it into separate images.
	 */
	public String TitleImages;
	

	public String UID;

    public String getUID() {
        return UID;
    }

    public void setUID(String uID) {
        UID = uID;
    }

    public String getPromotionName() {
        return PromotionName;
    }

    public void setPromotionName(String promotionName) {
        PromotionName = promotionName;
    }

    public String getPromotionType() {
        return PromotionType;
    }

    public void setPromotionType(String promotionType) {
        PromotionType = promotionType;
    }

    public String getTitleImages() {
        return TitleImages;
    }

    public void setTitleImages(String titleImages) {
        TitleImages = titleImages;
    }	
}

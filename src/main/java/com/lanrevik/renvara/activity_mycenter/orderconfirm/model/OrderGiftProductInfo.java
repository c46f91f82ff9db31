/*
 * Describes one gift line with a name, image, price text, two counts, a fullGift flag, a product
 * id and a giftType. It has only getters and setters and no logic.
 */
package com.lanrevik.renvara.activity_mycenter.orderconfirm.model;

public class OrderGiftProductInfo {
    private String giftsName;
    private String images;
    /**
     * actualNumber and shouldNumber are separate ints with nothing tying one to the other; both
     * read 0 until set.
     */
    private int actualNumber;
    private int shouldNumber;
    private boolean fullGift;
    private String userProductId;
    /**
     * ShopActivityAdapter reads this only from the first gift of an activity: 0 selects one icon
     * and any other value selects the other.
     */
    private int giftType;
    private String price;

    public String getGiftsName() {
        return giftsName;
    }

    public void setGiftsName(String giftsName) {
        this.giftsName = giftsName;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public int getActualNumber() {
        return actualNumber;
    }

    public void setActualNumber(int actualNumber) {
        this.actualNumber = actualNumber;
    }

    public int getShouldNumber() {
        return shouldNumber;
    }

    public void setShouldNumber(int shouldNumber) {
        this.shouldNumber = shouldNumber;
    }

    public boolean isFullGift() {
        return fullGift;
    }

    public void setFullGift(boolean fullGift) {
        this.fullGift = fullGift;
    }

    public String getUserProductId() {
        return userProductId;
    }

    public void setUserProductId(String userProductId) {
        this.userProductId = userProductId;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}

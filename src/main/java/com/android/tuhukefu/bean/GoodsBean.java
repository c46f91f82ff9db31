/*
 * Holds one goods card's ids, name, image and price with a getter and setter each and no logic.
 */
package com.android.tuhukefu.bean;

/**
 * A goods card sent into the chat.
 */
public class GoodsBean extends BaseBean {
    private String id;
    private String aid;
    private String name;
    private String imageurl;
    /**
     * This is a double, so an absent price reads as 0.0, not null, and any rounding or currency
     * format is left to the code that shows it.
     */
    private double siteprice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public double getSiteprice() {
        return siteprice;
    }

    public void setSiteprice(double siteprice) {
        this.siteprice = siteprice;
    }
}

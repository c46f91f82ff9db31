/*
 * Groups three Brand references for a left, center and right slot; each is null until set, and
 * this class is not Serializable even though Brand is.
 */
package com.lanrevik.renvara.model;

public class BaoYangSelection {
    public Brand getTxt_left() {
        return txt_left;
    }

    public void setTxt_left(Brand txt_left) {
        this.txt_left = txt_left;
    }

    public Brand getTxt_center() {
        return txt_center;
    }

    public void setTxt_center(Brand txt_center) {
        this.txt_center = txt_center;
    }

    public Brand getTxt_right() {
        return txt_right;
    }

    public void setTxt_right(Brand txt_right) {
        this.txt_right = txt_right;
    }

    private Brand txt_left;
    private Brand txt_center;
    private Brand txt_right;


}

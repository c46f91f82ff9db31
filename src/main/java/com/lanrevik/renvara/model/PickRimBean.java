/*
 * Wraps one rim value as text and orders instances by String.compareTo on it, so "9" sorts after
 * "10".
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class PickRimBean implements Serializable, Comparable<PickRimBean>  {
    private String rim;

    public String getRim() {
        return rim;
    }

    public void setRim(String rim) {
        this.rim = rim;
    }

    @Override
    public int compareTo(PickRimBean another) {
        return rim.compareTo(another.getRim());
    }
}

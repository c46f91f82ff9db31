/*
 * Pairs one paiLiang value with a list of nian strings and a selection flag, with no logic of its
 * own.
 */
package com.lanrevik.renvara.model.productlist;

import java.util.List;

public class CarNianAndPailiang {
    private String paiLiang;
    private List<String> nians;
    private Boolean chosen;

    public String getPaiLiang() {
        return paiLiang;
    }

    public void setPaiLiang(String paiLiang) {
        this.paiLiang = paiLiang;
    }

    public List<String> getNians() {
        return nians;
    }

    public void setNians(List<String> nians) {
        this.nians = nians;
    }

    /**
     * chosen is a boxed Boolean, so it stays null until set, and unboxing it before then throws
     * NullPointerException.
     */
    public void setChosen(Boolean aChosen) {
        chosen = aChosen;
    }

    public Boolean getChosen() {
        return chosen;
    }
}

/*
 * Wraps a single int switch, isNewFreight, which reads 0 until set.
 */
package com.lanrevik.renvara.activity_mycenter.orderconfirm.model;

public class ConfirmPageSwitchInfo {
    private int isNewFreight;

    public int getIsNewFreight() {
        return isNewFreight;
    }

    public void setIsNewFreight(int isNewFreight) {
        this.isNewFreight = isNewFreight;
    }
}

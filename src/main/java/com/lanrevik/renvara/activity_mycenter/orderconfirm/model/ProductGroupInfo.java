/*
 * Three string fields, groupMark, userProductId and warehouseId, with getters and setters and no
 * logic; each reads null until set. ConfirmOrderDetail holds a list of these under the JSON key
 * productGroupInfo.
 */
package com.lanrevik.renvara.activity_mycenter.orderconfirm.model;

public class ProductGroupInfo {
    private String groupMark;
    private String userProductId;
    private String warehouseId;

    public String getGroupMark() {
        return groupMark;
    }

    public void setGroupMark(String groupMark) {
        this.groupMark = groupMark;
    }

    public String getUserProductId() {
        return userProductId;
    }

    public void setUserProductId(String userProductId) {
        this.userProductId = userProductId;
    }

    public String getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }
}

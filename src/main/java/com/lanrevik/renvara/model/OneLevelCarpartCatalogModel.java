/*
 * Holds one top-level catalog entry: an id, a name, an int item count and a car-model string, read
 * and written through plain accessors.
 */
package com.lanrevik.renvara.model;

public class OneLevelCarpartCatalogModel extends BaseMode {

    /**
     * "CatalogName": "发动机", "CarModelStr": "宝沃,宝沃BX5", "ItemCount": 10, "UID": "0f457441849b9675100c95fd40ba85dd"
     */

    private String UID;
    private String CatalogName;
    private int ItemCount;
    /**
     * Kept as one String; the sample joins names with a comma, and nothing here splits it, so
     * callers that need the parts must split it themselves.
     */
    private String CarModelStr;


    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getCatalogName() {
        return CatalogName;
    }

    public void setCatalogName(String CatalogName) {
        this.CatalogName = CatalogName;
    }

    public int getItemCount() {
        return ItemCount;
    }

    public void setItemCount(int ItemCount) {
        this.ItemCount = ItemCount;
    }

    public String getCarModelStr() {
        return CarModelStr;
    }

    public void setCarModelStr(String CarModelStr) {
        this.CarModelStr = CarModelStr;
    }
}

/*
 * Represents one area node in a tree: each node carries its own id, a parent-side id and a list of
 * child nodes of the same type. It supplies its area name as the label for the picker library's
 * wheels.
 */
package com.lanrevik.renvara.model;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class ProvinceBean extends BaseMode implements IPickerViewData

{
    private String UID;
    private String PUID;
    private String AreaName;
    private List<ProvinceBean> Items;

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getPUID() {
        return PUID;
    }

    public void setPUID(String PUID) {
        this.PUID = PUID;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public List<ProvinceBean> getItems() {
        return Items;
    }

    public void setItems(List<ProvinceBean> items) {
        Items = items;
    }

    @Override
    public String getPickerViewText() {
        return AreaName;
    }
}

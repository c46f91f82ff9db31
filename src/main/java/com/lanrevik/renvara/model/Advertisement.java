/*
 * Carries one advertisement slot: id, title, resource type, description, image link and a removal
 * flag as Strings, plus two collections of FastEntry items, one flat and one grouped into inner
 * lists. It has no logic beyond accessors.
 */
package com.lanrevik.renvara.model;

import java.util.ArrayList;
import java.util.List;

public class Advertisement {
    private String PositionID;
    private String PositionTitle;
    private String ResourcesType;
    private String PositionDescription;
    private String ImgUrl;
    private String IsRemove;
    /**
     * Both lists start empty, so the getters return a list rather than null until a setter
     * replaces them. The getters hand out the live list, so changes made by a caller show up in
     * this object.
     */
    List<FastEntry> childitems = new ArrayList<FastEntry>();
    /**
     * Each inner ArrayList is one group of entries; this class never fills or sizes the groups.
     */
    List<ArrayList<FastEntry>> fastEntrys = new ArrayList<ArrayList<FastEntry>>();

    public List<ArrayList<FastEntry>> getFastEntrys() {
        return fastEntrys;
    }

    public void setFastEntrys(List<ArrayList<FastEntry>> fastEntrys) {
        this.fastEntrys = fastEntrys;
    }

    public List<FastEntry> getChilditems() {
        return childitems;
    }

    public void setChilditems(List<FastEntry> childitems) {
        this.childitems = childitems;
    }

    public String getPositionID() {
        return PositionID;
    }

    public void setPositionID(String positionID) {
        PositionID = positionID;
    }

    public String getPositionTitle() {
        return PositionTitle;
    }

    public void setPositionTitle(String positionTitle) {
        PositionTitle = positionTitle;
    }

    public String getResourcesType() {
        return ResourcesType;
    }

    public void setResourcesType(String resourcesType) {
        ResourcesType = resourcesType;
    }

    public String getPositionDescription() {
        return PositionDescription;
    }

    public void setPositionDescription(String positionDescription) {
        PositionDescription = positionDescription;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getIsRemove() {
        return IsRemove;
    }

    public void setIsRemove(String isRemove) {
        IsRemove = isRemove;
    }

}

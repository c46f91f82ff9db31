/*
 * Pairs one brand letter with the BrandGroup entries listed under it; the accessors store and
 * return the list reference unchanged.
 */
package com.lanrevik.renvara.model;

import java.util.List;

public class BrandType {
    /**
     * BrandType : A
     * VehicleList : [{"VehicleId":"32324","BrandType":"A","CarName":"别克（进口）","Src":"2","Image":"http://img.example/upload/series/2011/12/12/1153346938.png","Brand":"别克（进口）","Priority2":"0","Priority3":"","IID":"760","LetterNumber":"1","BrandName":"别克","Priority1":"0"}]
     */

    String BrandType;
    List<BrandGroup> VehicleList;

    public String getBrandType() {
        return BrandType;
    }

    /**
     * this. is required because the parameter shares the field's name; without it the value would
     * be assigned to itself.
     */
    public void setBrandType(String BrandType) {
        this.BrandType = BrandType;
    }

    public List<BrandGroup> getVehicleList() {
        return VehicleList;
    }

    public void setVehicleList(List<BrandGroup> VehicleList) {
        this.VehicleList = VehicleList;
    }



}

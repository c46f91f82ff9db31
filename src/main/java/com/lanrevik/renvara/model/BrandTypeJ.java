/*
 * Pairs one brand letter with a list of VehicleSeriesJ entries; being Serializable, an instance
 * with a non-null vehicleList serializes only if that list and its elements are serializable too.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.List;

public class BrandTypeJ implements Serializable {
    /**
     * BrandType : A
     * VehicleList : [{"VehicleId":"32324","BrandType":"A","CarName":"别克（进口）","Src":"2","Image":"http://img.example/upload/series/2011/12/12/1153346938.png","Brand":"别克（进口）","Priority2":"0","Priority3":"","IID":"760","LetterNumber":"1","BrandName":"别克","Priority1":"0"}]
     */

    String brandType;
    List<VehicleSeriesJ> vehicleList;

    public String getBrandType() {
        return brandType;
    }

    public void setBrandType(String brandType) {
        this.brandType = brandType;
    }

    public List<VehicleSeriesJ> getVehicleList() {
        return vehicleList;
    }

    public void setVehicleList(List<VehicleSeriesJ> vehicleList) {
        this.vehicleList = vehicleList;
    }


}

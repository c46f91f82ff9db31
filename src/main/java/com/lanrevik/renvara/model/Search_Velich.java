/*
 * Serializable holder for one search record: private String fields, a list of strings and a logo
 * string. Each has a plain getter and setter that neither validates nor copies. Because
 * serialVersionUID is fixed at 1, adding or removing fields does not by itself make older
 * serialized data unreadable.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.List;

public class Search_Velich implements Serializable {

	private static final long serialVersionUID = 1L;
	private String CarName;
    private String Tid;
    private String BrandName;
    private String BrandType;
    private String SalesName;
    private String VehicleId;
    public String getVehicleId() {
        return VehicleId;
    }

    public void setVehicleId(String VehicleId) {
        this.VehicleId = VehicleId;
    }
    public String getPaiLiang() {
        return PaiLiang;
    }

    public void setPaiLiang(String PaiLiang) {
        this.PaiLiang = PaiLiang;
    }
    public String getNian() {
        return Nian;
    }

    public void setNian(String Nian) {
        this.Nian = Nian;
    }
    private String PaiLiang;
    private String Nian;
    public String getTid() {
        return Tid;
    }

    public void setTid(String Tid) {
        this.Tid = Tid;
    }
    public String getSalesName() {
        return SalesName;
    }

    public void setSalesName(String SalesName) {
        this.SalesName = SalesName;
    }
    public String getBrandType() {
        return BrandType;
    }

    public void setBrandType(String BrandType) {
        this.BrandType = BrandType;
    }


    public String getCarName() {
        return CarName;
    }

    public void setCarName(String CarName) {
        this.CarName = CarName;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String BrandName) {
        this.BrandName = BrandName;
    }
    /**
     * The setter keeps the caller's list reference, so later changes to that list show through
     * getNianItems. For Java serialization, the list instance held here must itself be
     * serializable.
     */
    private List<String> NianItems;

    public void setNianItems(List<String> NianItems) {
        this.NianItems = NianItems;
    }

    public List<String> getNianItems( ) {
        return NianItems;
    }

    private String logoUrl;

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}

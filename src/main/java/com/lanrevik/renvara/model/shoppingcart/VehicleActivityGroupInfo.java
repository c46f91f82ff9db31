/*
 * Groups cart activities under one vehicle within a store's cart, holding the vehicle's
 * identifiers and descriptive strings alongside its list of ActivityGroupInfo. It sits between
 * ShopShoppingCart and ActivityGroupInfo in the cart tree. Every field is a plain value set
 * through accessors with no checks.
 */
package com.lanrevik.renvara.model.shoppingcart;

import java.util.Date;
import java.util.List;

public class VehicleActivityGroupInfo {
    /**
     * 每种活动对应商品信息
     */
    private List<ActivityGroupInfo> activityGroupInfoList;

    /**
     * 车名字
     */
    private String carName;

    /**
     * 创建时间
     */
    private Date lastCreatedDate;

    /**
     * 年款
     */
    private String nian;

    /**
     * 排量
     */
    private String paiLiang;

    /**
     * 车id
     */
    private String vehicleId;

    /**
     * 车名字
     */
    private String vehicleName;

    /**
     * 车库id
     */
    private String vehicleTid;

    /**
     * 车架号
     */
    private String vinCode;

    /**
     * Returns the stored list, not a copy, so changes made through it alter this vehicle's
     * activity groups.
     */
    public List<ActivityGroupInfo> getActivityGroupInfoList() {
        return activityGroupInfoList;
    }

    public void setActivityGroupInfoList(List<ActivityGroupInfo> activityGroupInfoList) {
        this.activityGroupInfoList = activityGroupInfoList;
    }

    /**
     * carName and vehicleName are independent strings, so setting one leaves the other unchanged.
     */
    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    /**
     * Returns the stored mutable Date instance rather than a copy.
     */
    public Date getLastCreatedDate() {
        return lastCreatedDate;
    }

    public void setLastCreatedDate(Date lastCreatedDate) {
        this.lastCreatedDate = lastCreatedDate;
    }

    public String getNian() {
        return nian;
    }

    public void setNian(String nian) {
        this.nian = nian;
    }

    public String getPaiLiang() {
        return paiLiang;
    }

    public void setPaiLiang(String paiLiang) {
        this.paiLiang = paiLiang;
    }

    /**
     * vehicleId, vehicleTid and vinCode are stored separately and never checked against each
     * other.
     */
    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getVehicleTid() {
        return vehicleTid;
    }

    public void setVehicleTid(String vehicleTid) {
        this.vehicleTid = vehicleTid;
    }

    public String getVinCode() {
        return vinCode;
    }

    public void setVinCode(String vinCode) {
        this.vinCode = vinCode;
    }
}

/*
 * Event that carries a vehicle choice: brand code and name, series code, the combined
 * displacement-and-year code alongside displacement and year on their own, vehicle id, 4S shop id
 * and name, and vehicle and series names. It inherits msg and what from NormalEvent and adds only
 * plain getters and setters.
 */
package com.lanrevik.renvara.model.eventbus;

/**
 * Declares no constructor, so the implicit one calls NormalEvent() and leaves msg null and what 0
 * until they are set.
 */
public class CarTypeEvent extends NormalEvent{
	
	private String brand;        //品牌code
	private String brandName;    //品牌名称
	private String catalog;      //车系code
	/**
	 * Nothing keeps this combined code in step with paiLiang and nian below; each one is set on
	 * its own.
	 */
	private String vehicles;     //排量年份 code
	private String paiLiang;     //排量
	private String nian ;        //年份
	private String vehicleId;    //车型id
	private String tid;          //4s店Id
	private String salesName;    //4s店名称
	/**
	 * These two fields are capitalised unlike the rest, and their setters assign them without
	 * this.
	 */
	private String VehicleName;  // 车型名称
	private String VehicleBrand; // 车系名称
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getBrandName() {
		return brandName;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	public String getCatalog() {
		return catalog;
	}
	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}
	public String getVehicles() {
		return vehicles;
	}
	public void setVehicles(String vehicles) {
		this.vehicles = vehicles;
	}
	public String getPaiLiang() {
		return paiLiang;
	}
	public void setPaiLiang(String paiLiang) {
		this.paiLiang = paiLiang;
	}
	public String getNian() {
		return nian;
	}
	public void setNian(String nian) {
		this.nian = nian;
	}
	public String getVehicleId() {
		return vehicleId;
	}
	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getSalesName() {
		return salesName;
	}
	public void setSalesName(String salesName) {
		this.salesName = salesName;
	}
	public String getVehicleName() {
		return VehicleName;
	}
	public void setVehicleName(String vehicleName) {
		VehicleName = vehicleName;
	}
	public String getVehicleBrand() {
		return VehicleBrand;
	}
	public void setVehicleBrand(String vehicleBrand) {
		VehicleBrand = vehicleBrand;
	}
	
}

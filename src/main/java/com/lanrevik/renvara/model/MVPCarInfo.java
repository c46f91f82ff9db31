/*
 * Serializable holder for one vehicle's details: group, model year, displacement, vehicle ids and
 * name, engine description, brand name and logo, family name, factory, tid, sales name and VIN.
 * Every field is a private String with a plain getter and setter, so numeric-looking values such
 * as modelYear or displacement must be parsed by callers, and unset fields read as null.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * MVP车辆信息
 *
 */
public class MVPCarInfo implements Serializable{
    /**
     * No serialVersionUID is declared, so the serialization runtime computes one from the class
     * structure; adding, removing or changing a field changes it, and streams written before the
     * change then fail with InvalidClassException.
     */
    private String groupId;
    private String groupName;
    private String modelYear;
    private String displacement;
    private String vehicleId;
    private String vehicleName;
    /**
     * vehicleIdTuhu is kept beside vehicleId as a separate value; setting one does not touch the
     * other.
     */
    private String vehicleIdTuhu;
    private String engineDesc;
    private String brandName;
    private String brandLogo;
    private String familyName;
    private String factory;
    private String tid;
    private String salesName;
	/**
	 * The VIN is stored as given, with no length or character check.
	 */
	private String vin;
    
    public void setVin(String vin){
    	this.vin = vin;
    }
    public String getVin(){
    	return this.vin;
    }
    
    public void setBrandName(String brandName){
    	this.brandName = brandName;
    }
    public String getBrandName(){
    	return this.brandName;
    }
    
    public void setFamilyName(String familyName){
    	this.familyName = familyName;
    }
    public String getFamilyName(){
    	return this.familyName;
    }
    
    public void setGroupId(String groupId){
    	this.groupId = groupId;
    }
    public String getGroupId(){
    	return this.groupId;
    }
    
    public void setGroupName(String groupName){
    	this.groupName = groupName;
    }
    public String getGroupName(){
    	return this.groupName;
    }
    
    public void setModelYear(String modelYear){
    	this.modelYear = modelYear;
    }
    public String getModelYear(){
    	return this.modelYear;
    }
    
    public void setDisplacement(String displacement){
    	this.displacement = displacement;
    }
    public String getDisplacement(){
    	return this.displacement;
    }
    
    public void setVehicleId(String vehicleId){
    	this.vehicleId = vehicleId;
    }
    public String getVehicleId(){
    	return this.vehicleId;
    }
    
    public void setVehicleName(String vehicleName){
    	this.vehicleName = vehicleName;
    }
    public String getVehicleName(){
    	return this.vehicleName;
    }
    
    public void setVehicleIdTuhu(String vehicleIdTuhu){
    	this.vehicleIdTuhu = vehicleIdTuhu;
    }
    public String getVehicleIdTuhu(){
    	return this.vehicleIdTuhu;
    }
    
    public void setEngineDesc(String engineDesc){
    	this.engineDesc = engineDesc;
    }
    public String getEngineDesc(){
    	return this.engineDesc;
    }
    
    public void setBrandLogo(String brandLogo){
    	this.brandLogo = brandLogo;
    }
    public String getBrandLogo(){
    	return this.brandLogo;
    }
    
    public void setFactory(String factory){
    	this.factory = factory;
    }
    public String getFactory(){
    	return this.factory;
    }
    
    public void setTid(String tid){
    	this.tid = tid;
    }
    public String getTid(){
    	return this.tid;
    }
    
    public void setSalesName(String salesName){
    	this.salesName = salesName;
    }
    public String getSalesName(){
    	return this.salesName;
    }
    
}

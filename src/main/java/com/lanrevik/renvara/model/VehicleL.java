/*
 * A Serializable holder of three public strings, BrandType, VehicleId and CarName, each with a
 * plain getter and setter. Its fields are capitalized, unlike the otherwise matching lower-case
 * fields of VehicleSeriesJ.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class VehicleL implements Serializable{
	private static final long serialVersionUID = 1L;
	public String BrandType;
	public String VehicleId;
	public String CarName;
	public String getBrandType() {
		return BrandType;
	}
	public void setBrandType(String brandType) {
		BrandType = brandType;
	}
	public String getVehicleId() {
		return VehicleId;
	}
	public void setVehicleId(String vehicleId) {
		VehicleId = vehicleId;
	}
	public String getCarName() {
		return CarName;
	}
	public void setCarName(String carName) {
		CarName = carName;
	}
	
	

}

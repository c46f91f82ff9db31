/*
 * A Serializable holder of three public lower-case strings, brandType, vehicleId and carName. Each
 * has a getter and setter that store and return it unchanged, and all read null until set.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class VehicleSeriesJ implements Serializable{
	private static final long serialVersionUID = 1L;
	public String brandType;
	public String vehicleId;
	public String carName;
	public String getBrandType() {
		return brandType;
	}
	public void setBrandType(String brandType) {
		this.brandType = brandType;
	}
	public String getVehicleId() {
		return vehicleId;
	}
	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}
	public String getCarName() {
		return carName;
	}
	public void setCarName(String carName) {
		this.carName = carName;
	}

}

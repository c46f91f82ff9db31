/*
 * Groups a list of VehicleL entries under a brand type string as a serializable bean.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ChildMenuItem implements Serializable {
	public ArrayList<VehicleL> getVehiclels() {
		return vehiclels;
	}

	/**
	 * vehiclels is public and starts empty, so callers may add to it directly. setVehiclels swaps
	 * in the given list reference.
	 */
	public ArrayList<VehicleL> vehiclels = new ArrayList<VehicleL>();

	public String BrandType;

	public String getBrandType() {
		return BrandType;
	}

	public void setBrandType(String brandType) {
		BrandType = brandType;
	}

	public void setVehiclels(ArrayList<VehicleL> vehiclels) {
		this.vehiclels = vehiclels;
	}

}

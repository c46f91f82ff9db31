/*
 * A Serializable holder of a vehicle id, a PaiLiang string and two separate lists of Nian. The
 * list nians starts as an empty ArrayList, while the list Nian stays null until it is set.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Vehicle implements Serializable {
	private static final long serialVersionUID = 1L;
	public String VehicleId;// 车辆ID
	public String PaiLiang;// 排量
	public ArrayList<Nian> nians = new ArrayList<Nian>();
	public List<Nian> Nian;

	public String getVehicleId() {
		return VehicleId;
	}

	public void setVehicleId(String vehicleId) {
		VehicleId = vehicleId;
	}

	public String getPaiLiang() {
		return PaiLiang;
	}

	public void setPaiLiang(String paiLiang) {
		PaiLiang = paiLiang;
	}

	public ArrayList<Nian> getNians() {
		return nians;
	}

	public void setNians(ArrayList<Nian> nians) {
		this.nians = nians;
	}

	/**
	 * The fully qualified name refers to the same Nian type used above. These accessors pair with
	 * the field Nian, not with nians.
	 */
	public List<com.lanrevik.renvara.model.Nian> getNian() {
		return Nian;
	}

	public void setNian(List<com.lanrevik.renvara.model.Nian> nian) {
		Nian = nian;
	}

}

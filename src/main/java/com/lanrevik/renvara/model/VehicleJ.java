/*
 * A Serializable holder of lower-case paiLiang, vehicleId and a list of NianJ, all public and null
 * until set. getNian returns the stored list itself, so changes made through it show up in this
 * object.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.List;

public class VehicleJ implements Serializable{
	private static final long serialVersionUID = 1L;
	public String paiLiang;
	public String vehicleId;
	public List<NianJ> nian;
	public String getPaiLiang() {
		return paiLiang;
	}
	public void setPaiLiang(String paiLiang) {
		this.paiLiang = paiLiang;
	}
	public String getVehicleId() {
		return vehicleId;
	}
	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}

	public List<NianJ> getNian() {
		return nian;
	}

	public void setNian(List<NianJ> nian) {
		this.nian = nian;
	}

}

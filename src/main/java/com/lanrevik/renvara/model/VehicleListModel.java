/*
 * Extends BaseMode with a brand type and a BrandGroup list. Each value is kept in two fields whose
 * names differ only in the case of the first letter.
 */
package com.lanrevik.renvara.model;

import android.text.TextUtils;

import java.util.List;

/**
 * Accepts both capitalized and lower-case keys; the lower-case values win when present.
 */
public class VehicleListModel extends BaseMode {

	private String BrandType;
	private List<BrandGroup> VehicleList;
	

	public String getBrandType() {
		// TextUtils.isEmpty treats both null and zero-length text as absent, and in either case
		// the getter falls back to BrandType.
		if(TextUtils.isEmpty(brandType)){
			return BrandType;
		}
		return brandType;
	}

	public void setBrandType(String brandType) {
		this.brandType = brandType;
	}

	public List<BrandGroup> getVehicleList() {
			if(vehicleList == null || vehicleList.isEmpty()){
				return VehicleList;
			}
		return vehicleList;
	}

	/**
	 * Setters write only the lower-case fields. After a non-empty value is set, the getter returns
	 * it whatever the capitalized field holds.
	 */
	public void setVehicleList(List<BrandGroup> vehicleList) {
		this.vehicleList = vehicleList;
	}

	private String brandType;

	private List<BrandGroup> vehicleList;



}

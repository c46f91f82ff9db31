/*
 * Extends BaseMode with a brand group name and a list of BrandGroup. Both start as null, and the
 * getter returns the same list reference the setter stored.
 */
package com.lanrevik.renvara.model;

import java.util.List;

public class VehicleBrand  extends  BaseMode {
	
	
	private String brandGroupName;
	private List<BrandGroup> brandGroup;
	
	
	
	public String getBrandGroupName() {
		return brandGroupName;
	}
	public void setBrandGroupName(String brandGroupName) {
		this.brandGroupName = brandGroupName;
	}
	public List<BrandGroup> getBrandGroup() {
		return brandGroup;
	}
	public void setBrandGroup(List<BrandGroup> brandGroup) {
		this.brandGroup = brandGroup;
	}
	
	
	
}

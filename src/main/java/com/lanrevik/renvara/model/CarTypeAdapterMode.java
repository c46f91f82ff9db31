package com.lanrevik.renvara.model;

import java.util.List;

/**
 * Pairs a brand name with its list of car type strings; both fields use plain accessors and start
 * null.
 */
public class CarTypeAdapterMode extends BaseMode {

	private String BrandName;                       //车型名
	private List<String> CarTypes;                   //车型数据

	public String getBrandName() {
		return BrandName;
	}

	public void setBrandName(String brandName) {
		BrandName = brandName;
	}

	public List<String> getCarTypes() {
		return CarTypes;
	}

	public void setCarTypes(List<String> carTypes) {
		CarTypes = carTypes;
	}


}

/*
 * Extends BaseMode with two private string fields, ProvinceId and CityId.
 */
package com.lanrevik.renvara.model;

public class LocationCityModel  extends BaseMode{
	private String ProvinceId;
	private String CityId;
}

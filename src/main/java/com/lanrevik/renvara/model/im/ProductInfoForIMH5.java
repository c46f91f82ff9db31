/*
 * Model for the mall H5 instant-messaging product page, adding to BaseModelForIMH5 the product id,
 * a channel string and the header location fields province, city, town, longitude and latitude.
 */
package com.lanrevik.renvara.model.im;

/** 
* 商品信息 商城h5
* 
*/
public class ProductInfoForIMH5 extends BaseModelForIMH5 {

	/**
	 * Longitude and latitude are stored as strings, so no numeric format or range is checked here.
	 */
	private String headerLon;
	private String headerProvince;
	private String headerLat;
	private String headerTown;
	/**
	 * 商品id
	 */
	private String userProductId;
	private String headerCity;
	/**
	 * Any string is accepted here; no set of channel values is enforced.
	 */
	private String channel;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getHeaderCity() {
		return headerCity;
	}

	public void setHeaderCity(String headerCity) {
		this.headerCity = headerCity;
	}

	public String getHeaderLat() {
		return headerLat;
	}

	public void setHeaderLat(String headerLat) {
		this.headerLat = headerLat;
	}

	public String getHeaderLon() {
		return headerLon;
	}

	public void setHeaderLon(String headerLon) {
		this.headerLon = headerLon;
	}

	public String getHeaderProvince() {
		return headerProvince;
	}

	public void setHeaderProvince(String headerProvince) {
		this.headerProvince = headerProvince;
	}

	public String getHeaderTown() {
		return headerTown;
	}

	public void setHeaderTown(String headerTown) {
		this.headerTown = headerTown;
	}

	public String getUserProductId() {
		return userProductId;
	}

	public void setUserProductId(String userProductId) {
		this.userProductId = userProductId;
	}

}

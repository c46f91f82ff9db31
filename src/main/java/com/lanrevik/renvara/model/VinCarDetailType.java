/*
 * A Serializable holder of the channel, next_level, access_time and image_info strings plus a list
 * of VinCarVehicle. Each has a getter and setter that store and return it unchanged.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.List;

public class VinCarDetailType implements Serializable {
	private static final long serialVersionUID = 1L;

	private String channel;
	private String next_level;
	private String access_time;
	private String image_info;
	
	/**
	 * The list starts as null, not empty, so callers iterating getList must check for null. The
	 * setter keeps the caller's list reference.
	 */
	private List<VinCarVehicle> list;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getNext_level() {
		return next_level;
	}

	public void setNext_level(String next_level) {
		this.next_level = next_level;
	}

	public String getAccess_time() {
		return access_time;
	}

	public void setAccess_time(String access_time) {
		this.access_time = access_time;
	}

	public String getImage_info() {
		return image_info;
	}

	public void setImage_info(String image_info) {
		this.image_info = image_info;
	}

	public List<VinCarVehicle> getList() {
		return list;
	}

	public void setList(List<VinCarVehicle> list) {
		this.list = list;
	}

}

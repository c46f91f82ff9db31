/*
 * Holds one area record as strings: id, name, parent PUID and level.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class CityBean implements Serializable{

	public String id; //uid
	public String name; 
	public String PUID;
	public String level;

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	/**
	 * getUID/setUID and getAreaName/setAreaName act on the fields id and name, so the property
	 * names seen through accessors differ from the field names.
	 */
	public String getUID() { //uid
		return id;
	}
	public void setUID(String uID) {
		id = uID;
	}
	public String getAreaName() {
		return name;
	}
	public void setAreaName(String areaName) {
		this.name = areaName;
	} 
	
}

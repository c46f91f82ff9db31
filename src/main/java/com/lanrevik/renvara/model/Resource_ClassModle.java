/*
 * A serializable record of three strings whose setters and getters store and return each value
 * unchanged, with no checks, so null and empty values pass straight through.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class Resource_ClassModle implements Serializable{
	private static final long serialVersionUID = 1L;
	//UID：主键，DataName：图片位置标题，DataImages：背景图，
	private String UID;
	private String DataName;
	private String DataImages;
	public void setUID(String UID){
		this.UID = UID;
	}
	public String getUID(){
		return this.UID;
	}
	public void setDataName(String DataName){
		this.DataName = DataName;
	}
	public String getDataName(){
		return this.DataName;
	}
	public void setDataImages(String DataImages){
		this.DataImages = DataImages;
	}
	public String getDataImages(){
		return this.DataImages;
	}
}

/*
 * Serializable record with UID, UserID, UserName, NickName and Pwd strings, three int status
 * fields, an int ServerOrderList, and created/updated date strings. Every accessor is a direct
 * field read or write with no checks.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class DistributionSales implements Serializable {
	private static final long serialVersionUID = 1L;
	private String UID;
	private String UserID;
	private String UserName;
	private String NickName;
	/**
	 * Pwd is stored and returned exactly as set; nothing here transforms it, and because the field
	 * is not transient, serializing the object writes it out with the other fields.
	 */
	private String Pwd;
	/**
	 * WorkingStatus, IsRemove and IsActive are ints that default to 0, so an object built without
	 * calling their setters reads 0 for each.
	 */
	private int WorkingStatus;
	private String CreatedDate;
	private String UpdatedDate;
	private int IsRemove;
	private int IsActive;
	/**
	 * ServerOrderList holds one int, not a collection.
	 */
	private int ServerOrderList;

	public void setUID(String UID) {
		this.UID = UID;
	}

	public String getUID() {
		return UID;
	}

	public void setUserID(String UserID) {
		this.UserID = UserID;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserName(String UserName) {
		this.UserName = UserName;
	}

	public String getUserName() {
		return UserName;
	}

	public void setNickName(String NickName) {
		this.NickName = NickName;
	}

	public String getNickName() {
		return NickName;
	}

	public void setPwd(String Pwd) {
		this.Pwd = Pwd;
	}

	public String getPwd() {
		return Pwd;
	}

	public void setWorkingStatus(int WorkingStatus) {
		this.WorkingStatus = WorkingStatus;
	}

	public int getWorkingStatus() {
		return WorkingStatus;
	}

	public void setCreatedDate(String CreatedDate) {
		this.CreatedDate = CreatedDate;
	}

	public String getCreatedDate() {
		return CreatedDate;
	}

	public void setUpdatedDate(String UpdatedDate) {
		this.UpdatedDate = UpdatedDate;
	}

	public String getUpdatedDate() {
		return UpdatedDate;
	}

	public void setIsRemove(int IsRemove) {
		this.IsRemove = IsRemove;
	}

	public int getIsRemove() {
		return IsRemove;
	}

	public void setIsActive(int IsActive) {
		this.IsActive = IsActive;
	}

	public int getIsActive() {
		return IsActive;
	}

	public void setServerOrderList(int ServerOrderList) {
		this.ServerOrderList = ServerOrderList;
	}

	public int getServerOrderList() {
		return ServerOrderList;
	}

}

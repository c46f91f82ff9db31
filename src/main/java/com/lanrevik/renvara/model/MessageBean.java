/*
 * Holds one message as four public String fields that the accessors mirror, so callers may bypass
 * the getters and setters entirely. IsRead is text rather than a boolean, and serialVersionUID is
 * pinned to 1L.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class MessageBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String UID;
	public String Msg;
	public String CreatedDate;
	public String IsRead;

	public String getUID() {
		return UID;
	}


	public void setUID(String uID) {
		UID = uID;
	}


	public String getMsg() {
		return Msg;
	}


	public void setMsg(String msg) {
		Msg = msg;
	}


	public String getCreatedDate() {
		return CreatedDate;
	}


	public void setCreatedDate(String createdDate) {
		CreatedDate = createdDate;
	}


	public String getIsRead() {
		return IsRead;
	}


	public void setIsRead(String isRead) {
		IsRead = isRead;
	}
	
}

/*
 * Collects the string values of one Statistic entry: model type, position, UID, title, content
 * type and parameter, detail mark ID and name, and user ID. Every field starts as an empty string,
 * so each getter returns "" instead of null unless a setter was given null. Nothing is validated
 * or combined. Unlike the neighbouring model classes, this one does not implement Serializable, so
 * Java object serialization cannot write it.
 */
package com.lanrevik.renvara.model;

public class Statistic {

	private String ModelType = "";
	private String Position = "";
	private String UID = "";
	private String Title = "";
	private String ContentType = "";
	private String ContentParameter = "";
	private String ModelDetailMarkId = "";
	private String ModelDetailMarkName = "";
	private String userID = "";

	public String getModelType() {
		return ModelType;
	}

	public void setModelType(String modelType) {
		ModelType = modelType;
	}

	public String getPosition() {
		return Position;
	}

	public void setPosition(String position) {
		Position = position;
	}

	public String getUID() {
		return UID;
	}

	public void setUID(String uID) {
		UID = uID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContentType() {
		return ContentType;
	}

	public void setContentType(String contentType) {
		ContentType = contentType;
	}

	public String getContentParameter() {
		return ContentParameter;
	}

	public void setContentParameter(String contentParameter) {
		ContentParameter = contentParameter;
	}

	public String getModelDetailMarkId() {
		return ModelDetailMarkId;
	}

	public void setModelDetailMarkId(String modelDetailMarkId) {
		ModelDetailMarkId = modelDetailMarkId;
	}

	public String getModelDetailMarkName() {
		return ModelDetailMarkName;
	}

	public void setModelDetailMarkName(String modelDetailMarkName) {
		ModelDetailMarkName = modelDetailMarkName;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

}

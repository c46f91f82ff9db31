/*
 * Pairs a catalog ID with one attribute name and its values, all kept as strings.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class CatalogAttributes implements Serializable {
	
	/**
	 * The fields are public, so they can be read directly or through the accessors, and both reach
	 * the same value.
	 */
	public String CatalogId;
	public String AttributeValues;
	public String AttributeName;
	
	public String getCatalogId() {
		return CatalogId;
	}
	public void setCatalogId(String catalogId) {
		CatalogId = catalogId;
	}
	public String getAttributeValues() {
		return AttributeValues;
	}
	public void setAttributeValues(String attributeValues) {
		AttributeValues = attributeValues;
	}
	public String getAttributeName() {
		return AttributeName;
	}
	public void setAttributeName(String attributeName) {
		AttributeName = attributeName;
	}

}

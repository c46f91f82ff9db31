/*
 * Serializable wrapper around one list of ChildAttrItem entries. The list starts empty, so
 * getChildAttrItems returns a list rather than null unless a caller sets null.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectChildAttrItems implements Serializable {
	
	private static final long serialVersionUID = 1L;

	List<ChildAttrItem> childAttrItems = new ArrayList<ChildAttrItem>();
	

	public List<ChildAttrItem> getChildAttrItems() {
		return childAttrItems;
	}

	public void setChildAttrItems(List<ChildAttrItem> childAttrItems) {
		this.childAttrItems = childAttrItems;
	}

}

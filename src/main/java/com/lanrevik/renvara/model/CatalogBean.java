/*
 * Groups a catalog's IID, ID, name and UID with the list of its child CatalogItemBean entries, as
 * a serializable bean whose fields are also public.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CatalogBean implements Serializable{
	public String IID;
	public String CatalogId;// {CatalogId: "0649bdcb-126b-11e5-0354-00ff3f80f17f"
	public String CatalogName;
	public String UID;// {UID: "0649bdcb-126b-11e5-0354-00ff3f80f17f"
	/**
	 * items starts as an empty ArrayList, so getItems returns null only after setItems(null).
	 * setItems replaces the list reference and does not copy it, so later changes to the caller's
	 * list show up here.
	 */
	public List<CatalogItemBean> items = new ArrayList<CatalogItemBean>();
	
	
	public String getIID() {
		return IID;
	}
	public void setIID(String iID) {
		IID = iID;
	}
	public String getCatalogId() {
		return CatalogId;
	}
	public void setCatalogId(String catalogId) {
		CatalogId = catalogId;
	}
	public String getCatalogName() {
		return CatalogName;
	}
	public void setCatalogName(String catalogName) {
		CatalogName = catalogName;
	}
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
	public List<CatalogItemBean> getItems() {
		return items;
	}
	public void setItems(List<CatalogItemBean> items) {
		this.items = items;
	}
	
}

/*
 * Holds a published rule with its region text and a list of FastEntryModleJ items, keeping two
 * copies of every field: one capitalized and one lowercase. Each accessor reads the static
 * ApiUpdateSwitch.isApiUpdated at the moment of the call. When the flag is true it uses the
 * lowercase copy; otherwise it uses the capitalized one. The flag must therefore stay the same
 * between setting a value and reading it back.
 */
package com.lanrevik.renvara.model;

import com.lanrevik.renvara.ApiUpdateSwitch;

import java.util.List;

public class ResourceInfoModle {
	// RuleID：发布Id，Versions：间隔时间，UID：车款式ID，MarkName：图标号，Regions：区域，RegionsStr：区域字符串,
	private String RuleID;
	private String Versions;
	private String UID;
	private String MarkName;
	private String Regions;
	private String RegionsStr;
	/**
	 * Items and items are separate lists, and for a given flag value only one of them is ever
	 * filled through the setter.
	 */
	private List<FastEntryModleJ> Items;
	private String ruleID;
	private String versions;
	private String uid;
	private String markName;
	private String regions;
	private String regionsStr;
	private List<FastEntryModleJ> items;

	/**
	 * If the flag flips between calls, the getter reads the other copy. For example, setUID("A")
	 * with the flag false, followed by getUID after the flag turns true, returns null.
	 */
	public void setUID(String UID) {
		if(!ApiUpdateSwitch.isApiUpdated) this.UID = UID;
		else this.uid = UID;
	}

	public String getUID() {
		if(!ApiUpdateSwitch.isApiUpdated) return UID;
		else return uid;
	}

	public void setMarkName(String MarkName) {
		if(!ApiUpdateSwitch.isApiUpdated) this.MarkName = MarkName;
		else this.markName = MarkName;
	}

	public String getMarkName() {
		if(!ApiUpdateSwitch.isApiUpdated) return MarkName;
		else return markName;
	}

	public void setRegions(String Regions) {
		if(!ApiUpdateSwitch.isApiUpdated) this.Regions = Regions;
		else this.regions = Regions;
	}

	public String getRegions() {
		if(!ApiUpdateSwitch.isApiUpdated) return Regions;
		else return regions;
	}

	public void setRegionsStr(String RegionsStr) {
		if(!ApiUpdateSwitch.isApiUpdated) this.RegionsStr = RegionsStr;
		else this.regionsStr = RegionsStr;
	}

	public String getRegionsStr() {
		if(!ApiUpdateSwitch.isApiUpdated) return RegionsStr;
		else return regionsStr;
	}

	public void setRuleID(String RuleID) {
		if(!ApiUpdateSwitch.isApiUpdated) this.RuleID = RuleID;
		else this.ruleID = RuleID;
	}

	public String getRuleID() {
		if(!ApiUpdateSwitch.isApiUpdated) return RuleID;
		else return  ruleID;
	}

	public void setVersions(String Versions) {
		if(!ApiUpdateSwitch.isApiUpdated) this.Versions = Versions;
		else this.versions = Versions;
	}

	public String getVersions() {
		if(!ApiUpdateSwitch.isApiUpdated) return Versions;
		else return versions;
	}

	/**
	 * The list reference is stored as given, not copied.
	 */
	public void setItems(List<FastEntryModleJ> Items) {
		if(!ApiUpdateSwitch.isApiUpdated) this.Items = Items;
		else this.items = Items;
	}

	public List<FastEntryModleJ> getItems() {
		if(!ApiUpdateSwitch.isApiUpdated) return Items;
		else return items;
	}
}

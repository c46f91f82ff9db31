/*
 * Pairs a PackageInfo with a status tag string for display; the two are set separately, and
 * nothing links one to the other.
 */
package com.lanrevik.renvara.model.deliver;

/** 
* 辅助使用，用于包裹展示渲染
* 
*/
public class PackageInfoForRender {

	private PackageInfo packageInfo;
	private String statusTag;

	public String getStatusTag() {
		return statusTag;
	}

	public void setStatusTag(String statusTag) {
		this.statusTag = statusTag;
	}

	public PackageInfo getPackageInfo() {
		return packageInfo;
	}

	public void setPackageInfo(PackageInfo packageInfo) {
		this.packageInfo = packageInfo;
	}

}

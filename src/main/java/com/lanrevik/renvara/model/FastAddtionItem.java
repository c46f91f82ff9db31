/*
 * Plain holder for one item: a projectName, a projectOeNo string and an int sale count that reads
 * 0 until set; the class is not Serializable.
 */
package com.lanrevik.renvara.model;

public class FastAddtionItem {
	private String projectName;
	private String projectOeNo;
	private int saleCount;

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectOeNo() {
		return projectOeNo;
	}

	public void setProjectOeNo(String projectOeNo) {
		this.projectOeNo = projectOeNo;
	}

	public int getSaleCount() {
		return saleCount;
	}

	public void setSaleCount(int saleCount) {
		this.saleCount = saleCount;
	}

}

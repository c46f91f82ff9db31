/*
 * Groups one promotion's time window with its list of Resource_Promotion_item entries; every value
 * is stored and returned unchanged.
 */
package com.lanrevik.renvara.model;

import java.util.List;

public class Resource_Promotion {
//    SecondTimeStamp： "143643554",CurrentTime: 当前时间，UID：主键Id,,StartDate：活动开始日期，EndDate：活动结束日期，
	private String CurrentTime;
	/**
	 * A long that reads 0 when never set. Nothing in this class relates it to CurrentTime or to
	 * the start and end dates, which stay unparsed strings.
	 */
	private long SecondTimeStamp;
	private String UID;
	private String StartDate;
	private String EndDate;
	private List<Resource_Promotion_item> Items;
	public void setCurrentTime(String CurrentTime){
		this.CurrentTime = CurrentTime;
	}
	public String getCurrentTime(){
		return this.CurrentTime;
	}
	public void setSecondTimeStamp(long SecondTimeStamp){
		this.SecondTimeStamp = SecondTimeStamp;
	}
	public long getSecondTimeStamp(){
		return this.SecondTimeStamp;
	}
	public void setUID(String UID){
		this.UID = UID;
	}
	public String getUID(){
		return this.UID;
	}
	public void setStartDate(String StartDate){
		this.StartDate = StartDate;
	}
	public String getStartDate(){
		return this.StartDate;
	}
	public void setEndDate(String EndDate){
		this.EndDate = EndDate;
	}
	public String getEndDate(){
		return this.EndDate;
	}
	/**
	 * Keeps the caller's list itself, so later edits to that list show through getItems.
	 */
	public void setItems(List<Resource_Promotion_item> Items){
		this.Items = Items;
	}
	public List<Resource_Promotion_item> getItems(){
		return this.Items;
	}
}

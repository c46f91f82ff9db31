/*
 * Holds home-page data: a quick-entry list that starts empty rather than null, and an int switch
 * for the home pop-up.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页数据
 * 
 */
public class HomeInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	// 快捷入口
	private ArrayList<FastEntry> list = new ArrayList<FastEntry>();
	// 首页弹窗开关 （1开启  0关闭）
	private int pos_info = 0;

	public ArrayList<FastEntry> getList()
	{
		return list;
	}

	/**
	 * Replaces the list reference; passing null undoes the empty default.
	 */
	public void setList(ArrayList<FastEntry> list)
	{
		this.list = list;
	}

	public int getPos_info()
	{
		return pos_info;
	}

	public void setPos_info(int pos_info)
	{
		this.pos_info = pos_info;
	}

}

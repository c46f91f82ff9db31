/*
 * Pairs a search text with a shop flag; the constructor sets both, and both stay public.
 */
package com.lanrevik.renvara.model;

/**
 * 搜索历史记录
 */
public class HotSearchHistory extends BaseMode {
	public String history;
	public boolean shop;

	public HotSearchHistory(String history, boolean shop) {
		super();
		this.history = history;
		this.shop = shop;
	}

}

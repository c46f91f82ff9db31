/*
 * Keeps the most recent strings, up to sizeLimit, in a ring and returns them newest first. add
 * writes at end, and rollBack reads end and steps it back toward start.
 */
package com.norvedex.utils;

import java.util.ArrayList;
import java.util.List;

public class ListIdUtil {

	private int start = 0;
	private int end = 0;
	private List<String> history;
	private int sizeLimit = 0;
	boolean empty = false;

	public ListIdUtil(int sizeLimit) {
		super();
		this.sizeLimit = sizeLimit;
		history = new ArrayList<String>(sizeLimit);
	}

	/**
	 * Returns the internal history list itself, so changes made through it by the caller affect
	 * this ring.
	 */
	public List<String> add(String value) {
		empty = false;
		// Indices wrap, so with sizeLimit 3, end goes 0, 1, 2, 0.
		if (history.size() < sizeLimit) {
			history.add(value);
			end = history.size() - 1;
		} else {
			end = (end + 1) % sizeLimit;
			history.set(end, value);
			start = (end + 1) % sizeLimit;
		}
		return history;
	}

	public String rollBack() {
		if (!empty) {
			String old = history.get(end);
			// When end meets start, the oldest kept entry has just been returned, so later calls
			// give null until add clears empty.
			if (start == end) {
				empty = true;
			} else {
				end = (end - 1 + sizeLimit) % sizeLimit;
			}
			return old;
		} else {
			return null;
		}
	}
}

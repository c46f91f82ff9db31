/*
 * Adapts an array of any element type to OnWheelAdapter, serving each element's toString() by
 * index.
 */
package com.lanrevik.renvara.view;

public class ArrayItemTypeAdapter<T> implements OnWheelAdapter {
	private static final int DEFAULT_LENGTH = 0;

	private T items[];
	private int length;

	public ArrayItemTypeAdapter(T items[], int length) {
		this.items = items;
		this.length = length;
	}

	public ArrayItemTypeAdapter(T items[]) {
		// The one-argument form reports a maximum length of 0.
		this(items, DEFAULT_LENGTH);
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index, int length) {
		// Indexes outside 0..items.length-1 yield null; the length argument is not used.
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		return length;
	}

}

/*
 * Four step-point states, each tied to a fixed integer code that getValue returns.
 */
package com.dortemex.android.lib.uikit.steps.enumtype;

/**
 * 步骤条点的状态 未开始，当前步骤，已完成，异常
 * 
 */

public enum THStepPointStatus {
	NOT_START(0), IN_PROGRESS(1), FINISH(2), ABNORMAL(3);

	private THStepPointStatus(int i) {
		value = i;
	}

	public int getValue() {
		return value;
	}

	private int value;

}

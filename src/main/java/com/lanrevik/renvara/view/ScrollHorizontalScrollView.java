/*
 * A horizontal scroll view that takes over a drag once a move step is wider than it is tall. While
 * it handles moves, it asks its parent not to intercept, so mostly-horizontal swipes stay with it
 * inside vertical scrollers.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.lanrevik.renvara.utils.LogUtils;

public class ScrollHorizontalScrollView extends HorizontalScrollView {

	public ScrollHorizontalScrollView(Context context) {
		super(context);
	}

	public ScrollHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Each distance is measured from the last recorded event. A move of 12 px in x and 3
			// px in y intercepts.
			float yDis = Math.abs(mLastYIntercept - y);
			float xDis = Math.abs(mLastXIntercept - x);
			LogUtils.i("del=" + xDis + "," + yDis);
			if (yDis < xDis) {
				return true;
			}
		}
		mLastXIntercept = x;
		mLastYIntercept = y;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Sent on each move, so a parent cannot take the gesture back partway through.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.onTouchEvent(ev);
	}

	float mLastXIntercept;
	float mLastYIntercept;
}

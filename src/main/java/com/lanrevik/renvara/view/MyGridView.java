package com.lanrevik.renvara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A grid that is as tall as all its rows, for use inside a scrolling parent.
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    private OnTouchInvalidPositionListener touchInvalidPositionListener;

    /** Told about touches that hit no item; returning false lets the parent have them. */
    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        this.touchInvalidPositionListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchInvalidPositionListener != null && isEnabled()
                && pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
            return touchInvalidPositionListener.onTouchInvalidPosition(ev.getActionMasked());
        }
        return super.onTouchEvent(ev);
    }

    public interface OnTouchInvalidPositionListener {
        boolean onTouchInvalidPosition(int motionEvent);
    }
}

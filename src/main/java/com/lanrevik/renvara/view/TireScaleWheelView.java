/*
 * Draws up to five adapter items stacked around the current one and turns vertical drags into
 * whole-item steps. Dragging adds up distance in dragged, and each full item height moved calls
 * setCurrentItem. That method clamps the index to the adapter's range and tells each listener
 * added through addChangingListener the old and new index. Drawing and dragging share itemHeight,
 * a fifth of the view's height, so one drawn row equals one step.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel to pick one of the adapter's items (tyre width, ratio, rim): the current item in the
 * middle, two neighbours above and below; dragging turns it item by item.
 */
public class TireScaleWheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private OnWheelAdapter adapter;
    /**
     * Index of the middle item, kept within 0 to count minus 1 by setCurrentItem; setAdapter
     * resets it to 0 without telling listeners.
     */
    private int currentItem;
    private float lastY;
    /**
     * Drag distance not yet turned into steps; it is positive after dragging up, which moves to
     * later items.
     */
    private float dragged;

    public TireScaleWheelView(Context context) {
        this(context, null);
    }

    public TireScaleWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float sp = getResources().getDisplayMetrics().scaledDensity;
        currentPaint.setTextSize(16 * sp);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        itemsPaint.setTextSize(14 * sp);
        itemsPaint.setTextAlign(Paint.Align.CENTER);
        itemsPaint.setColor(Color.GRAY);
        linePaint.setColor(Color.LTGRAY);
    }

    public OnWheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(OnWheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // Clamps instead of rejecting, so a drag past either end stops at the first or last item
        // and the extra steps are lost; listeners then hear nothing.
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void setTextPaintColor(String color) {
        currentPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setDrawItemsText(String color) {
        itemsPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setDrawToPectPain(String color) {
        linePaint.setColor(Color.parseColor(color));
        invalidate();
    }

    private float itemHeight() {
        return getHeight() / (float) VISIBLE_ITEMS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        // These two lines frame the middle row, half an item above and below the centre.
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, linePaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, linePaint);
        int max = adapter.getMaximumLength();
        // Offsets run from -2 to 2; indexes outside the adapter are skipped, so near the ends
        // fewer rows show.
        for (int offset = -VISIBLE_ITEMS / 2; offset <= VISIBLE_ITEMS / 2; offset++) {
            int index = currentItem + offset;
            if (index < 0 || index >= adapter.getItemsCount()) {
                continue;
            }
            Paint paint = offset == 0 ? currentPaint : itemsPaint;
            // Subtracting half of descent plus ascent (ascent is negative) shifts the baseline so
            // the text is centred vertically on its row.
            float y = centerY + offset * h - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(adapter.getItem(index, max), x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged += lastY - event.getY();
                lastY = event.getY();
                float h = itemHeight();
                if (h > 0 && Math.abs(dragged) >= h) {
                    // The cast truncates toward zero and the remainder stays in dragged: with h
                    // 40, dragged 95 gives 2 steps and keeps 15; dragged -50 gives -1 and keeps
                    // -10.
                    int steps = (int) (dragged / h);
                    dragged -= steps * h;
                    setCurrentItem(currentItem + steps);
                }
                return true;
            default:
                // Up and cancel fall to the default handling; the next press resets dragged.
                return super.onTouchEvent(event);
        }
    }
}

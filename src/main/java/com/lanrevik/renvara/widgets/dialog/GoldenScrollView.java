/*
 * Provides a ScrollView whose height is capped at a fraction of the screen height, so tall content
 * scrolls inside a bounded area. onMeasure swaps the parent's height spec for an AT_MOST spec
 * built from the display metrics. The ratio is saved beside the superclass state in a Bundle and
 * read back on restore.
 */
package com.lanrevik.renvara.widgets.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;

public class GoldenScrollView extends ScrollView{

    /**
     * Sets the maximum height as a fraction of the full screen height. A 1920px-tall screen caps
     * the view at (int)(1920 * 0.618) = 1186px.
     */
    private float heightRatio = 0.618f;

    public GoldenScrollView(Context context) {
        this(context, null);
    }

    public GoldenScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoldenScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Reads the default display's metrics. When isWith is true it returns the width in pixels,
     * otherwise the height.
     */
    private static int getScreenPx(Context context, boolean isWith) {
        if (isWith) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            return dm.heightPixels;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The parent's height spec is replaced, so the cap applies even when the parent offers an
        // exact or larger size. If any exception occurs, the original spec is kept.
        try {
            /**
             * 设置ScrollView的高
             */
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int)(getScreenPx(getContext(), false) * heightRatio), View.MeasureSpec.AT_MOST);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The superclass state is nested under its own key so that restoring can unwrap it before
        // passing it up.
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putFloat("heightRatio", heightRatio);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            heightRatio = bundle.getFloat("heightRatio");
            state = bundle.getParcelable("instanceState");
        }
        // A state that is not a Bundle reaches the superclass unchanged, and the current ratio is
        // kept.
        super.onRestoreInstanceState(state);
    }


}

/*
 * Builds five equal-width star images in the constructor. Each one is wired to set the rating to
 * its own 1-based step and then notify the listener. setStar is the single place that stores the
 * step and repaints. Changing either drawable re-runs it with the stored step, so the stars pick
 * up the new image at once.
 */
package com.android.tuhukefu.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Five stars; a tap on a star gives that many (the step) and tells the listener.
 */
public class KeFuRatingBar extends LinearLayout {
    public interface OnRatingChangeListener {
        void onRatingChange(float RatingCount);
    }

    /**
     * Fixes both the number of stars built and the upper clamp for the step.
     */
    private static final int STAR_COUNT = 5;

    private OnRatingChangeListener onRatingChangeListener;
    private Drawable starFillDrawable;
    private Drawable starEmptyDrawable;
    /**
     * Starts at 0. The stars have no image until a drawable is set.
     */
    private float starStep;

    public KeFuRatingBar(Context context) {
        this(context, null);
    }

    public KeFuRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            // Captured per star, so star i reports i + 1.
            final int step = i + 1;
            ImageView star = new ImageView(context);
            // Zero width with weight 1 gives each star an equal share of the bar's width.
            star.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repaints before notifying, so getStarStep already returns the new value
                    // inside the callback.
                    setStar(step);
                    if (onRatingChangeListener != null) {
                        onRatingChangeListener.onRatingChange(step);
                    }
                }
            });
            addView(star);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.onRatingChangeListener = listener;
    }

    public void setStarFillDrawable(Drawable drawable) {
        this.starFillDrawable = drawable;
        setStar(starStep);
    }

    public void setStarEmptyDrawable(Drawable drawable) {
        this.starEmptyDrawable = drawable;
        setStar(starStep);
    }

    public float getStarStep() {
        return starStep;
    }

    /** Shows the first step stars filled, the others empty. */
    public void setStar(float step) {
        // Clamps to 0 through 5. A star i is filled when i < step, so 3.5 fills stars 0 through 3,
        // which is four stars, and -1 fills none.
        starStep = Math.max(0, Math.min(STAR_COUNT, step));
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageDrawable(i < starStep ? starFillDrawable : starEmptyDrawable);
        }
    }
}

/*
 * Centres a left compound drawable and the text as one block. onDraw resizes the drawable, then
 * shifts the canvas right by half the spare width before TextView draws.
 */
package com.lanrevik.renvara.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自定义TextView实现让drawableleft和text居中
 */
public class DrawableCenterTextView extends TextView {

    private Context context;

    public DrawableCenterTextView(Context context) {
        super(context);
        this.context = context;
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = this.getCompoundDrawables();
        if (null != drawables) {
            // Index 0 is the left drawable. Without one, drawing is unchanged.
            Drawable leftDrawable = drawables[0];
            if (leftDrawable != null) {
                leftDrawable.setBounds(dip2px(1), dip2px(1), dip2px(22), dip2px(22));
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                float bodyWidth = textWidth + leftDrawable.getIntrinsicWidth() + drawablePadding;
                // Example: view 300px, text 100px, intrinsic width 60px, padding 10px. The body is
                // 170px, so the shift is 65px.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }

        super.onDraw(canvas);
    }

    /**
     * Rounds dp to px: 22dp at density 1.5 gives (int)(33 + 0.5) = 33.
     */
    private int dip2px(float dipValue) {
        float m = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * m + 0.5f);
    }
}

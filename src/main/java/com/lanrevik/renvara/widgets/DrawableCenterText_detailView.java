/*
 * Centres a left compound drawable and the text as one block. onDraw sizes the drawable to
 * 22x21dp, then shifts the canvas before TextView draws.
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
public class DrawableCenterText_detailView extends TextView {

    private Context context;

    public DrawableCenterText_detailView(Context context) {
        super(context);
        this.context = context;
    }

    public DrawableCenterText_detailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public DrawableCenterText_detailView(Context context, AttributeSet attrs) {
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
                leftDrawable.setBounds(0, 0, dip2px(22), dip2px(21));
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                float bodyWidth = textWidth + leftDrawable.getIntrinsicWidth() + drawablePadding;
                // Half the spare width: view 300px, text 100px, intrinsic width 60px, padding 10px
                // gives a 170px body and a 65px shift.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }

        super.onDraw(canvas);
    }

    /**
     * Rounds dp to px: 21dp at density 2 gives (int)(42 + 0.5) = 42.
     */
    private int dip2px(float dipValue) {
        float m = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * m + 0.5f);
    }
}

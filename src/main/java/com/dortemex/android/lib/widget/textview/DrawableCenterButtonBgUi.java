package com.dortemex.android.lib.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;

public class DrawableCenterButtonBgUi extends ButtonBgUi{
    public DrawableCenterButtonBgUi(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public DrawableCenterButtonBgUi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public DrawableCenterButtonBgUi(Context context) {
        super(context);
    }
    @Override
    protected void onDraw(Canvas canvasInput) {
        // Full width of the view; the padding set below by this method is not subtracted, so the
        // result stays the same from one draw to the next.
        int viewSpace = getWidth();
        float textWidth = 0f;
        Layout layout = getLayout();
        if (layout != null) {
            for (int i = 0; i < layout.getLineCount(); i++) {
                textWidth = Math.max(textWidth, layout.getLineRight(i));
            }
        }
 
        // Only the left drawable (index 0) counts toward the content width.
        Drawable drawable = getCompoundDrawables()[0];
        // Drawable padding is added only when both text and a drawable are present.
        float contentWidth = textWidth
                + (drawable != null ? drawable.getIntrinsicWidth() : 0)
                + (textWidth > 0 && drawable != null ? getCompoundDrawablePadding() : 0);
 
        // Example: 200 px space, 100 px text, 24 px icon and 8 px padding give 34 px on each side.
        int margin = Math.max(0, (int) ((viewSpace - contentWidth) / 2));
        if (margin != getPaddingLeft() || margin != getPaddingRight()) {
            setPadding(margin, 0, margin, 0);
        }
        super.onDraw(canvasInput);
    }
}

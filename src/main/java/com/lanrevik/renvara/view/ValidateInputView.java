/*
 * A four-character code field built on an EditText. It replaces the normal text drawing with four
 * outlined rounded squares and the entered characters centred in them. onTextChanged keeps a copy
 * of the accepted text, rolls back any edit longer than four characters, and fires the completion
 * listener once each time the length reaches four.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.MassageUtils;

/**
 * 自定义验证码输入栏
 */

public class ValidateInputView extends AppCompatEditText {
    /**
     * One paint is shared by the box outlines and the characters, and its colour is reset before
     * each use.
     */
    Paint paint;
    /**
     * per_width is the box side, 40dp. per_interval is recomputed on each draw as the five equal
     * gaps around the four boxes. For example, width 1080 with 120 px boxes gives (1080 - 480) / 5
     * = 120.
     */
    int per_interval, per_width;
    String validate = "";
    /**
     * Set while oversized input is being rolled back, so the restored four-character text does not
     * fire the completion listener again.
     */
    boolean duplicateRequest = false;
    private OnCompleteListener onCompleteListener;


    public ValidateInputView(Context context) {
        super(context);
        initPaint();
        per_width = MassageUtils.dip2px(40);
    }

    public ValidateInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        per_width = MassageUtils.dip2px(40);
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(getResources().getColor(R.color.yanzma));
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so the EditText's own text and cursor are not painted,
        // only the boxes and characters.
        int measureWidth = getMeasuredWidth();
        per_interval = (measureWidth - per_width * 4) / 5;
        drawBg(canvas);
        drawValidate(canvas);
    }


    private void drawBg(Canvas canvas) {

        // The box at index validate.length() is outlined in red as the next one to fill. Once all
        // four are filled, no box is red.
        for (int i = 1; i <= 4; i++) {

            if (validate == null && i == 1) {
                paint.setColor(Color.RED);
            } else {
                if (validate.length() == i - 1) {
                    paint.setColor(Color.RED);
                } else {
                    paint.setColor(getResources().getColor(R.color.yanzma));
                }
            }

            // Box i spans from interval * i + (i - 1) * width to (interval + width) * i, and from
            // 0 to per_width vertically. With 120 px gaps and boxes, box 2 spans 360..480.
            RectF f = new RectF(per_interval * i + (i - 1) * per_width, 0, (per_interval + per_width) * i, per_width);
            canvas.drawRoundRect(f, MassageUtils.dip2px(5), MassageUtils.dip2px(5), paint);


        }
    }


    private void drawValidate(Canvas canvas) {
        paint.setColor(getResources().getColor(R.color.text_normal_color));
        paint.setTextSize(MassageUtils.dip2px(14));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        if (validate.length() > 0) {
            for (int i = 1; i <= validate.length(); i++) {
                Rect r = new Rect(per_interval * i + (i - 1) * per_width, 0, (per_interval + per_width) * i, per_width);
                // Centres the font's top-to-bottom extent in the box. With a 0..120 box, top -40
                // and bottom 10, the baseline is (120 - 10 + 40) / 2 = 75.
                int baseline = (int) ((r.bottom + r.top - fontMetrics.bottom - fontMetrics.top) / 2);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(String.valueOf(validate.charAt(i - 1)), r.centerX(), baseline, paint);
            }
        }


    }


    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Input over four characters restores the previous code. The nested onTextChanged that
        // setText triggers sees four characters with the flag set, so it updates the code without
        // firing the listener.
        if (text != null && text.length() > 4) {
            duplicateRequest = true;
            setText(validate);
            setSelection(validate.length());
        } else {
            validate = text.toString();
            // The flag clears only when the length drops below four, so deleting a character and
            // retyping it fires onComplete again.
            if (validate != null && validate.length() == 4) {
                if (!duplicateRequest && onCompleteListener != null) {
                    onCompleteListener.onComplete(validate);
                }
            } else {
                duplicateRequest = false;
            }
            invalidate();
        }

    }

    /**
     * setText("") also triggers onTextChanged, which stores the empty code and clears the flag.
     */
    public void clear() {
        validate = "";
        setText("");
        duplicateRequest = false;
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }


    public interface OnCompleteListener {
        void onComplete(String code);
    }


}

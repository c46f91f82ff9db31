/*
 * Draws a bitmap and a text together on a plain View, with mOrder choosing the arrangement. Order
 * 1 puts the image at the top left, flows text beside it down to the image's height, and continues
 * the rest below it at full width. Order 2 lays the text out at full width and appends the image
 * after the last line. Each draw rebuilds the StaticLayout from the current measured width.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.MassageUtils;

/**
 * if you set teh value of mOrder is 2,then it means the displayed picture is in the last position.Or else,it
 * means the picture is in the first position,id est,it's at the top left corner.
 *
 */
public class ImageAndTextView extends View {
    private final int FIRST_ORDER = 1;
    private final int LAST_ORDER = 2;

    private TextPaint mTextPaint;
    private Paint mDrawablePaint;

    String mTextContent;
    BitmapDrawable mSrc;

    /**
     * Read from the styleable with default 1; values other than FIRST_ORDER and LAST_ORDER make
     * dispatchDraw draw nothing.
     */
    int mOrder;
    /**
     * Character offset into mTextContent where the below-image part begins. Because it is a field,
     * dispatchDraw resets it to 0 before each use, so offsets do not pile up across draws.
     */
    int start = 0;

    private StaticLayout staticLayout;

    public ImageAndTextView(Context context) {
        this(context, null);
    }

    public ImageAndTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageAndTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageAndTextView);
        mTextContent = typedArray.getString(2);
        // The attribute must resolve to a BitmapDrawable, or this cast throws; drawing needs its
        // Bitmap.
        mSrc = (BitmapDrawable) typedArray.getDrawable(1);
        mOrder = typedArray.getInteger(0, 1);
        typedArray.recycle();
        init();
    }

    private void init() {
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(MassageUtils.dip2px(14.0f));
        mDrawablePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        //if there is no picture and no text, there is nothing to draw
        if (mSrc == null && TextUtils.isEmpty(mTextContent)) return;

        if (mOrder == FIRST_ORDER) {
            if (mSrc != null)
                canvas.drawBitmap(mSrc.getBitmap(), 0, 0, mDrawablePaint);
            if (mSrc != null && !TextUtils.isEmpty(mTextContent)) {
                canvas.save();
                start = 0;
                // Math.max keeps the width from going negative when the view is narrower than the
                // image, which Layout would reject.
                staticLayout = generateLayout(mTextContent.substring(start), Math.max(0, getMeasuredWidth() - mSrc.getIntrinsicWidth()));
                canvas.translate(mSrc.getIntrinsicWidth(), 0);
                canvas.clipRect(0, 0, getMeasuredWidth() - mSrc.getIntrinsicWidth(), mSrc.getIntrinsicHeight());
                staticLayout.draw(canvas);
                canvas.restore();

                // Lines that fit fully within the image's height beside it count as already drawn
                // (at least the first line when there is room beside the image).
                if (getMeasuredWidth() > mSrc.getIntrinsicWidth()) {
                    int lastLine = staticLayout.getLineForVertical(mSrc.getIntrinsicHeight());
                    if (lastLine > 0 && staticLayout.getLineBottom(lastLine) > mSrc.getIntrinsicHeight())
                        lastLine--;
                    start += staticLayout.getLineEnd(lastLine);
                }
                if (start < mTextContent.length()) {
                    canvas.save();
                    canvas.translate(0, mSrc.getIntrinsicHeight());
                    staticLayout = generateLayout(mTextContent.substring(start), getMeasuredWidth());
                    staticLayout.draw(canvas);
                    canvas.restore();
                }
            } else if (!TextUtils.isEmpty(mTextContent)) {
                staticLayout = generateLayout(mTextContent, getMeasuredWidth());
                staticLayout.draw(canvas);
            }
        } else if (mOrder == LAST_ORDER) {
            if (!TextUtils.isEmpty(mTextContent)) {
                canvas.save();
                staticLayout = generateLayout(mTextContent, getMeasuredWidth());
                staticLayout.draw(canvas);
                canvas.restore();

                float lastLineWidth = staticLayout.getLineWidth(staticLayout.getLineCount() - 1);//get the width of the last line
                if (mSrc != null) {
                    // The image follows the last line if it fits, and otherwise starts at the left
                    // edge below the text. Example: a width of 300, a last line of 250 and an
                    // image of 80 give 330 > 300, so the image wraps.
                    if (lastLineWidth + mSrc.getIntrinsicWidth() > getMeasuredWidth()) {
                        canvas.translate(0, staticLayout.getLineBottom(staticLayout.getLineCount() - 1));
                        canvas.drawBitmap(mSrc.getBitmap(), 0, 0, mDrawablePaint);
                    } else
                        canvas.drawBitmap(mSrc.getBitmap(), lastLineWidth, staticLayout.getLineTop(staticLayout.getLineCount() - 1), mDrawablePaint);
                }
            } else {
                if (mSrc != null)
                    canvas.drawBitmap(mSrc.getBitmap(), 0, 0, mDrawablePaint);
            }
        }
    }

    /**
     * The setters only invalidate, so the view redraws with the new content but is not remeasured.
     */
    public void setContentText(String contentText) {
        mTextContent = contentText;
        invalidate();
    }

    public void setSrc(BitmapDrawable src) {
        mSrc = src;
        invalidate();
    }

    public void setContent(String content, BitmapDrawable src) {
        mTextContent = content;
        mSrc = src;
        invalidate();
    }

    /**
     * Uses normal alignment, a line spacing multiplier of 1 with 0 extra, and no font padding,
     * drawn with the text paint from init.
     */
    private StaticLayout generateLayout(String text, int width) {
        return new StaticLayout(text, mTextPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
    }
}

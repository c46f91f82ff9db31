/*
 * Draws a soft keyboard with a row of ten digits, three rows of letter slots and a bottom row
 * split into a wide query key and a narrower delete key, then reports presses to listeners.
 * onMeasure derives every key size from the view width, and the draw helpers and clickItem repeat
 * the same grid arithmetic so that touches land on the keys that were drawn. A press on
 * ACTION_DOWN is hit-tested by clickItem, which records the pressed key in shared fields and
 * triggers a redraw that highlights it; the matching listener fires at once. ACTION_UP or
 * ACTION_CANCEL clears those fields and redraws the idle keyboard. The query and delete key bounds
 * are only recorded while drawing, so hit-testing those two keys depends on at least one earlier
 * onDraw pass.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.MassageUtils;

public class MVPKeyBoardView extends View {


    // 数字键盘
    private String[] mNumbers = new String[]{"1", "2", "3", "4", "5", "6", "7",
            "8", "9", "0"};
    /**
     * Three rows of ten slots each, indexed 0-9, 10-19 and 20-29; empty strings are blank slots
     * that still get a key background but are never reported as presses.
     */
    private String[] mUpperCase = new String[]{
            "Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P",
            "A", "S", "D", "F", "G", "H", "J", "K", "L", "",
            "Z", "X", "C", "V", "B", "N", "M", "", "", ""
    };

    /**
     * mViewHeight is only initialised here and works as a zero vertical offset in the draw
     * methods; clickItem leaves it out, which gives the same rows while it stays zero.
     */
    private int mViewWidth, mViewHeight = 0;
    private int mGapWidth = MassageUtils.dip2px(1); //间距
    private int mGapHeight = mGapWidth;
    /**
     * Extra space added once between the digit row and the first letter row, so every row below
     * the digits is shifted down by it in both drawing and hit-testing.
     */
    private int mFirstLineGapHeight = mGapHeight * 3; // 第一行和第二行之间的间距
    private int mTextWidth, mTextHeight; // 每一个方块的宽高
    /**
     * Size of the pop-up preview drawn over a pressed key; drawTip clamps it inside the view
     * horizontally and flips it below the key when it would start above the top edge.
     */
    private int mTipWidth = MassageUtils.dip2px(56), mTipHeight = mTipWidth;
    /**
     * Set by drawChar to the pressed key's rectangle during onDraw and read by drawTip later in
     * the same pass, which is why drawTip runs last; cleared on ACTION_UP or ACTION_CANCEL.
     */
    private RectF clickRectF;
    private Paint mPaint;
    private Paint mTextPaint;
    private Paint mSearchTextPaint;
    private Paint mTipBorderPaint;
    private Paint mTipContentPaint;
    private Paint mTipFontPaint;
    private Paint mDeletePaint;


    /**
     * Delete key bounds written on each drawMVPDelete call and read by clickItem for hit-testing;
     * they stay zero until the first draw.
     */
    private float delete_StartX;
    private float delete_EndX;
    private float delete_StartY;
    private float delete_EndY;

    /**
     * Query key bounds, written by drawMVPSearch and read by clickItem in the same way as the
     * delete bounds.
     */
    private float search_StartX;
    private float search_EndX;
    private float search_StartY;
    private float search_EndY;

    private Bitmap mDeleteBitmap = null;
    private Bitmap mSearchBitmap = null;
    private boolean mClickDelete;
    private boolean mClickSearch;

    /**
     * Label of the key currently held down; null before the first touch and "" after a release or
     * a miss, and both mean that no key is pressed.
     */
    private String mClickItem;

    private onItemClickListener itemClickListener;
    private onDeleteListener deleteListener;
    private OnSearchListener searchListener;
    public MVPKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MVPKeyBoardView(Context context) {
        this(context, null);
    }

    public MVPKeyBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(){

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // mPaint is shared by every key background and gets recoloured before each use, so its
        // colour depends on which draw step ran last.
        mPaint.setColor(getResources().getColor(R.color.white_text_color));
        mPaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(getResources().getColor(R.color.text_normal_color));
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(MassageUtils.dip2px(12));
        mTextPaint.setFakeBoldText(true);

        mSearchTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSearchTextPaint.setColor(getResources().getColor(R.color.accent_red));
        mSearchTextPaint.setStyle(Paint.Style.FILL);
        mSearchTextPaint.setTextAlign(Paint.Align.CENTER);
        mSearchTextPaint.setTextSize(MassageUtils.dip2px(12));
        mSearchTextPaint.setFakeBoldText(true);

        mTipBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTipBorderPaint.setColor(Color.parseColor("#DF3348"));
        mTipBorderPaint.setStyle(Paint.Style.STROKE);

        mTipContentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTipContentPaint.setColor(Color.parseColor("#FBEAEC"));
        mTipContentPaint.setStyle(Paint.Style.FILL);

        mTipFontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTipFontPaint.setColor(Color.parseColor("#F03744"));
        mTipFontPaint.setStyle(Paint.Style.FILL);
        mTipFontPaint.setTextAlign(Paint.Align.CENTER);
        mTipFontPaint.setTextSize(MassageUtils.dip2px(22));
        mTipFontPaint.setFakeBoldText(true);

        mDeletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDeletePaint.setStyle(Paint.Style.FILL);
        mDeletePaint.setColor(Color.parseColor("#989898"));

        mDeleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.close_wifi);
        mSearchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sousuo);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        // Only the width spec is used; the height is always derived from the width, whatever
        // height the parent offers.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        this.mViewWidth = width;
        // Ten keys share the width with eleven gaps, one before each key plus one after the last.
        // Example: width 1091 and gap 1 give (1091 - 11) / 10 = 108.
        this.mTextWidth = (this.mViewWidth - mGapWidth * 11) / 10; //总宽度,view宽度，长度要减去间距
        // Keys are a little taller than wide. With the example above and dip2px(5) returning 5,
        // the height is 113.
        mTextHeight = mTextWidth + MassageUtils.dip2px( 5);
        // Five rows (digits, three letter rows, bottom row), each with a gap above it, plus a
        // trailing gap and the extra gap after the digits: (113 + 1) * 5 + 1 + 3 = 574 in the
        // example.
        height = (mTextHeight + mGapHeight) * 5 + mGapHeight + mFirstLineGapHeight;
        setMeasuredDimension(width, height);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The order matters: the key passes record clickRectF and the query/delete bounds, and
        // drawTip must come last so the preview is painted on top of the keys.
        drawNumbers(canvas);
        drawUpperCase(canvas);
        drawMVPSearch(canvas);
        drawMVPDelete(canvas);
        drawTip(canvas);
    }

    /**
     * 绘制字母
     * @param canvas
     */
    private void drawUpperCase(Canvas canvas) {
        int sx = 0, sy = 0, ex = 0, ey = 0;
        int index = 1;
        for (int i = 0; i < mUpperCase.length; i++) {
            // 首行开始
            if (i <= 9) {
                // The column is the index within its row; row 1 is the first letter row, since row
                // 0 holds the digits.
                sx = (mGapWidth + mTextWidth) * i + mGapWidth;
                index = 1;
            } else if (i > 9 && i <= 19) {
                index = 2;
                sx = (mGapWidth + mTextWidth) * (i - 10) + mGapWidth;
            } else if (i > 19) {
                index = 3;
                sx = (mGapWidth + mTextWidth) * (i - 20) + mGapWidth;
            }
            // Row top is the row index times (gap + key height), plus the leading gap and the
            // extra gap after the digits. Example: row 1 with gap 1, height 113 and extra gap 3
            // gives 114 + 1 + 3 = 118.
            sy = mViewHeight + (mGapHeight + mTextHeight) * index + mGapHeight + mFirstLineGapHeight;
            ex = sx + mTextWidth;
            ey = sy + mTextHeight;
            RectF rectf = new RectF(sx, sy, ex, ey);
            drawChar(mUpperCase[i], canvas, rectf);

        }
    }

    /**
     * 画搜索
     * @param canvas
     */
    private void drawMVPSearch(Canvas canvas) {
        int sx = mGapWidth;
        // The bottom row sits at row index 4, below the three letter rows.
        int sy = mViewHeight + (mGapHeight + mTextHeight) * 4 + mGapHeight + mFirstLineGapHeight;
        // The right edge is the end of the seventh column's slot, so this key spans the width of
        // columns 0 to 6 and the gaps between them.
        int ex = (mTextWidth + mGapWidth) * 7;
        int ey = sy + mTextHeight;
        RectF rectf = new RectF(sx, sy, ex, ey);

        if (mClickSearch) {
            mPaint.setColor(getResources().getColor(R.color.hottext));
        } else {
            mPaint.setColor(getResources().getColor(R.color.white_text_color));
        }
        canvas.drawRoundRect(rectf, 5, 5, mPaint);

        search_StartX = sx;
        search_EndX = ex;
        search_StartY = sy;
        search_EndY = ey;

        Rect bound = new Rect();
        mSearchTextPaint.getTextBounds("查询",0,2,bound);
        Paint.FontMetricsInt fontMetrics = mSearchTextPaint.getFontMetricsInt();
        // Centres the text vertically: top is negative and bottom is positive, so subtracting half
        // of each moves the baseline below the centre. Example: top -30 and bottom 8 give centerY
        // - 4 + 15 = centerY + 11. Each half uses integer division.
        int baseline = (int) (rectf.centerY() - fontMetrics.bottom/2 - fontMetrics.top/2);
        canvas.drawText("查询",rectf.centerX(),baseline,mSearchTextPaint);
    }

    /**
     * 画删除
     * @param canvas
     */
    private void drawMVPDelete(Canvas canvas) {
        // Starts one gap after the query key's right edge and runs to the end of column 9, so the
        // two keys never overlap.
        int sx = mGapWidth + (mTextWidth + mGapWidth) * 7;
        int ex = (mTextWidth + mGapWidth) * 10;
        int sy = mViewHeight + (mGapHeight + mTextHeight) * 4 + mGapHeight + mFirstLineGapHeight;
        int ey = sy + mTextHeight;
        RectF rectF = new RectF(sx, sy, ex, ey);
        if (mClickDelete) {
            mPaint.setColor(getResources().getColor(R.color.hottext));
        } else {
            mPaint.setColor(getResources().getColor(R.color.white_text_color));
        }
        canvas.drawRoundRect(rectF, 5, 5, mPaint);

        delete_StartX = sx;
        delete_EndX = ex;
        delete_StartY = sy;
        delete_EndY = ey;

        Path path = new Path();
        // The icon is a left-pointing arrow whose square body is half the key height wide. The tip
        // starts 4 dp right of the key's horizontal centre, and deltaY is half the body height.
        float triangleLineGap = rectF.height() / 2;
        float trianglePoint_x = (sx + ex) / 2 + MassageUtils.dip2px(4);
        float trianglePoint_y = rectF.centerY();
        float deltaY = triangleLineGap / 2;

        path.moveTo(trianglePoint_x, trianglePoint_y);
        // Because tan(PI/4) is 1, the body starts half a body width to the right of the tip. The
        // path then traces the square clockwise and close() draws the lower slanted edge back to
        // the tip.
        path.lineTo((float) (trianglePoint_x + (triangleLineGap * Math.tan(Math.PI / 4)) / 2), trianglePoint_y - deltaY);
        path.rLineTo(triangleLineGap, 0);
        path.rLineTo(0, triangleLineGap);
        path.rLineTo(-triangleLineGap, 0);
        path.close();
        canvas.drawPath(path, mDeletePaint);

        // Places the bitmap inside the square body, inset by 4 px at the top, right and bottom.
        int l = (int) (trianglePoint_x + (triangleLineGap * Math.tan(Math.PI / 4)) / 2);
        int t = (int) (trianglePoint_y - deltaY) + 4;
        int r = (int) (l + triangleLineGap) - 4;
        int b = (int) (t + triangleLineGap) - 4;
        Rect src = new Rect(0, 0, mDeleteBitmap.getWidth(), mDeleteBitmap.getHeight());
        Rect dst = new Rect(l, t, r, b);
        canvas.drawBitmap(mDeleteBitmap, src, dst, null);
    }

    /**
     * 绘制数字
     * @param canvas
     */
    private void drawNumbers(Canvas canvas) {
        for (int i = 0; i < mNumbers.length; i++) {
            int sx = mGapWidth + (mGapWidth + mTextWidth) * i;
            // The digit row starts one gap below the view top, which is the same value clickItem
            // checks.
            int sy = mViewHeight + mGapHeight;
            int ex = sx + mTextWidth;
            int ey = sy + mTextHeight;

            RectF rectF = new RectF(sx, sy, ex, ey);
            drawChar(mNumbers[i], canvas, rectF);
        }
    }

    private void drawChar(String c, Canvas canvas, RectF rectF) {
        // Only a non-empty label equal to mClickItem counts as pressed, so blank slots are never
        // highlighted and never become the tip target.
        if (!TextUtils.isEmpty(mClickItem) && mClickItem.equals(c) && !mClickItem.equals("")) {
            clickRectF = rectF;
            mTextPaint.setColor(Color.parseColor("#F03744"));
        } else {
            mTextPaint.setColor(getResources().getColor(R.color.text_normal_color));
            mPaint.setColor(getResources().getColor(R.color.white_text_color));
        }
        canvas.drawRoundRect(rectF, 5, 5, mPaint);
        Rect bound = new Rect();
        mTextPaint.getTextBounds(c,0,c.length(),bound);
        Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
        int baseline = (int) (rectF.centerY() - fontMetrics.bottom/2 - fontMetrics.top/2);
        canvas.drawText(c,rectF.centerX(),baseline,mTextPaint);
    }




    private void drawTip(Canvas canvas) {
        if (clickRectF != null) {
            // The preview is centred horizontally on the key. Its bottom is the key centre minus
            // half the key height, which is the key's top edge.
            int l = (int) ((clickRectF.left + clickRectF.right)/2);
            int t = (int) ((clickRectF.top + clickRectF.bottom)/2);
            l = l - mTipWidth/2;
            int r = l + mTipWidth;
            int b = t - mTextHeight/2;
            t = b - mTipHeight;

            // Clamping keeps the full preview width inside the view for keys in the first or last
            // columns.
            if (l < 0) {
                l = 0;
                r = l + mTipWidth;
            }
            if (r - mViewWidth > 0) {
                r = mViewWidth;
                l = r - mTipWidth;
            }

            // If the preview would start above the view, it is moved below the key instead. On the
            // digit row this happens whenever mTipHeight is larger than the single gap above the
            // key.
            if (t < 0) {
                t = (int) clickRectF.bottom;
                b = t + mTipHeight;
            }

            RectF rectF = new RectF(l, t, r, b);
            canvas.drawRoundRect(rectF, 5, 5, mTipBorderPaint);
            canvas.drawRoundRect(rectF, 5, 5, mTipContentPaint);

            Rect bound = new Rect();
            mTipFontPaint.getTextBounds(mClickItem,0,mClickItem.length(),bound);
            Paint.FontMetricsInt fontMetrics = mTipFontPaint.getFontMetricsInt();
            int baseline = (int) (rectF.centerY() - fontMetrics.bottom/2 - fontMetrics.top/2);
            canvas.drawText(mClickItem,rectF.centerX(),baseline,mTipFontPaint);

        }
    }

    private void drawDelete(Canvas canvas, float sx, float sy) {
        if (mClickDelete) {
            mPaint.setColor(getResources().getColor(R.color.hottext));
        } else {
            mPaint.setColor(getResources().getColor(R.color.white_text_color));
        }
        RectF rect = new RectF(sx, sy, sx + mTextWidth, sy + mTextHeight);
        canvas.drawRoundRect(rect, 5, 5, mPaint);

        Path path = new Path();

        float triangleLineGap = rect.height() / 2;
        float trianglePoint_x = rect.left + MassageUtils.dip2px(4);
        float trianglePoint_y = rect.centerY();
        float deltaY = triangleLineGap / 2;

        path.moveTo(trianglePoint_x, trianglePoint_y);
        path.lineTo((float) (trianglePoint_x + (triangleLineGap * Math.tan(Math.PI / 6)) / 2), trianglePoint_y - deltaY);
        path.rLineTo(triangleLineGap, 0);
        path.rLineTo(0, triangleLineGap);
        path.rLineTo(-triangleLineGap, 0);
        path.close();
        canvas.drawPath(path, mDeletePaint);

        int l = (int) (trianglePoint_x + (triangleLineGap * Math.tan(Math.PI / 6)) / 2) - 2;
        int t = (int) (trianglePoint_y - deltaY) + 2;
        int r = (int) (l + triangleLineGap) - 2;
        int b = (int) (t + triangleLineGap) - 2;
        Rect src = new Rect(0, 0, mDeleteBitmap.getWidth(), mDeleteBitmap.getHeight());
        Rect dst = new Rect(l, t, r, b);
        canvas.drawBitmap(mDeleteBitmap, src, dst, null);
    }

    private void drawSearch(Canvas canvas, float sx, float sy) {
        if (mClickSearch) {
            mPaint.setColor(getResources().getColor(R.color.hottext));
        } else {
            mPaint.setColor(getResources().getColor(R.color.white_text_color));
        }


        RectF rectF = new RectF(sx, sy, sx + mTextWidth,
                sy + mTextHeight);
        canvas.drawRoundRect(rectF, 5, 5, mPaint);
        float triangleLineGap = rectF.height();
        float trianglePoint_x = rectF.left;
        float trianglePoint_y = rectF.centerY();


        int l = (int) sx + 2;
        int t = (int) sy + 2;
        int r = l + mTextWidth - 4;
        int b = t + mTextHeight - 4;
        Rect src = new Rect(0, 0, mSearchBitmap.getWidth(), mSearchBitmap.getHeight());
        Rect dst = new Rect(l, t, r, b);
        canvas.drawBitmap(mSearchBitmap, src, dst, null);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Callbacks fire on ACTION_DOWN only, once per press. Holding a key produces no repeats.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (clickItem(event.getX(), event.getY())) {
                    if (mClickDelete) {
                        if (deleteListener != null) {
                            deleteListener.onDelete();
                        }
                    } else if (mClickSearch){
                        if (searchListener != null) {
                            searchListener.onSearch();
                        }

                    } else {
                        // The null and empty checks cover a touch on a blank letter slot:
                        // clickItem still returns true there, but it leaves mClickItem at its
                        // earlier empty value.
                        if (itemClickListener != null && mClickItem != null && !mClickItem.equals("")) {
                            itemClickListener.onItemClick(mClickItem);
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
            // Releasing or cancelling clears every press flag and the preview rectangle, and the
            // redraw restores the idle key colours.
            case MotionEvent.ACTION_CANCEL:
                mClickItem = "";
                mClickDelete = false;
                mClickSearch = false;
                clickRectF = null;
                invalidate();
                break;
        }
        // Always consuming the event keeps the following ACTION_UP and ACTION_CANCEL events coming
        // to this view, even after a miss.
        return true;
    }

    /**
     * 当点击的时候，判断是否是当前view范围，出啊联合点击指定item
     * @param x
     * @param y
     */
    private boolean clickItem(float x, float y) {
        // Digits are tested first. Each hit box reaches to the start of the next key, so a touch
        // on the gap after a digit counts as that digit.
        for (int i = 0; i < mNumbers.length; i++) {
            int sx = (mTextWidth+mGapWidth)*i + mGapWidth;
            int ex = (mTextWidth+mGapWidth)*(i+1)+mGapWidth;
            int sy = mGapHeight;
            int ey = mGapHeight+mTextHeight;
            if (x >= sx && x <= ex && y >= sy && y <= ey) {
                mClickItem = mNumbers[i];
                invalidate();
                return true;
            }
        }

        for (int i = 0; i < mUpperCase.length; i++) {
            int index = 1;
            float sx = 0, ex = 0, sy = 0, ey = 0;
            // 首行开始
            if (i <= 9) {
                sx = (mGapWidth + mTextWidth) * i + mGapWidth;
                index = 1;
                ex = sx+mTextWidth;
            } else if (i > 9 && i <= 19) {
                index = 2;
                sx = (mGapWidth + mTextWidth) * (i - 10) + mGapWidth;
                ex = sx+mTextWidth;
            } else if (i > 19) {
                index = 3;
                sx = (mGapWidth + mTextWidth) * (i - 20) + mGapWidth;
                ex = sx+mTextWidth;
            }
            // Uses the same row formula as drawUpperCase without the mViewHeight term, so it
            // matches the drawn rows only while that field is zero.
            sy = mGapHeight+(mGapHeight+mTextHeight)*index + mFirstLineGapHeight;
            ey = sy+mTextHeight;

            if (x >= sx && x <= ex && y >= sy && y <= ey) {
                // A blank slot swallows the touch by returning true, but it records nothing, so no
                // callback follows.
                if (!mUpperCase[i].equals("")) {
                    mClickItem = mUpperCase[i];
                    invalidate();
                }
                return true;
            }
        }

        // Uses the bounds captured during the last draw. Delete is tested before query, and
        // touches on the one-gap seam between them match neither key.
        if (x >= delete_StartX && x<= delete_EndX && y >= delete_StartY &&
                y <= delete_EndY) {
            //点击的是删除
            mClickDelete = true;
            invalidate();
            return true;
        } else if (x >= search_StartX && x<= search_EndX && y >= search_StartY &&
                y <= search_EndY) {
            //点击的是查询
            mClickSearch = true;
            invalidate();
            return true;
        }

        // On a miss every press flag is cleared, so a stale value cannot trigger a callback.
        mClickItem = "";
        mClickDelete = false;
        mClickSearch = false;
        return false;
    }

    // 设置item键盘点击事件
    public void setOnItemClickListener(onItemClickListener listener){
        this.itemClickListener = listener;
    }

    public void setOnDeleteListener(onDeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.searchListener = listener;
    }

    public interface onItemClickListener{
        /**
         * Receives the label of the pressed digit or letter, and is never called with an empty
         * string.
         */
        void onItemClick(String value);
    }

    public interface onDeleteListener{
        void onDelete();
    }

    public interface OnSearchListener {
        void onSearch();
    }

}

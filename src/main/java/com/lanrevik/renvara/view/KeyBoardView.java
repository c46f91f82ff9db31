/*
 * Draws a keyboard on one canvas and turns presses on it into callbacks. onMeasure sizes each key
 * so ten keys and eleven gaps fill the width. onDraw paints a digit row, letter rows of 10, 9 and
 * 7 keys, and then delete and search keys after the last letter; drawUpperCase records the
 * positions of those two keys for drawDelete and drawSearch. On a press, clickItem repeats that
 * geometry to find the key and stores it in the pressed-state fields, onTouchEvent calls the
 * matching listener, and release or cancel clears the highlight.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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

/**
 * 自定义键盘
 */

public class KeyBoardView extends View {

    /**
     * 数字键盘
     */
    private String[] mNumbers = {
            "1", "2", "3", "4", "5", "6",
            "7", "8", "9", "0"
    };

    /**
     * Rows are split by index: 0–9 form the first row, 10–18 the second and 19–25 the third.
     * drawUpperCase and clickItem both hard-code these bounds, so changing the array means
     * changing both.
     */
    private String[] mUpperCase = {
            "Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P",
            "A", "S", "D", "F", "G", "H", "J", "K", "L",
            "Z", "X", "C", "V", "B", "N", "M"
    };

    /**
     * Drawing adds mViewHeight to each key's top while clickItem does not, so the drawn and
     * touchable keys line up only while it stays 0; only mViewWidth is assigned later, in
     * onMeasure.
     */
    private int mViewWidth, mViewHeight = 0;
    private int mGapWidth = MassageUtils.dip2px(2);
    private int mGapHeight = mGapWidth * 3;

    private Paint mPaint, mTextPaint, mDeletePaint;

    private Bitmap mDeleteBitmap = null;
    private Bitmap mSearchBitmap = null;
    private onItemClickListener itemClickListener;
    private onDeleteListener deleteListener;
    private OnSearchListener searchListener;
    /**
     * Set by drawUpperCase when it reaches the last letter and read by drawDelete, drawSearch and
     * clickItem; they are 0 until the first draw.
     */
    private float delete_StartX, delete_StartY, search_StartX, search_StartY;
    /**
     * Pressed state: clickItem sets the label or one flag, ACTION_UP and ACTION_CANCEL reset them,
     * and the draw methods read them to choose the highlight colour.
     */
    private String mClickItem;
    private boolean mClickDelete, mClickSearch;
    private int mTextWidth, mTextHeight;

    public KeyBoardView(Context context) {
        this(context, null);
    }

    public KeyBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(getResources().getColor(R.color.white_text_color));
        mPaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(getResources().getColor(R.color.text_normal_color));
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(MassageUtils.dip2px(12));

        mDeletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDeletePaint.setStyle(Paint.Style.FILL);
        mDeletePaint.setColor(getResources().getColor(R.color.text_normal_color));

        mDeleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.close_wifi);
        mSearchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sousuo);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        mViewWidth = widthSize;
        //设置按键宽度和高度
        mTextWidth = (mViewWidth - mGapWidth * 11) / 10;
        mTextHeight = mTextWidth + MassageUtils.dip2px(5);
        // Four rows and five vertical gaps; with 116 px keys and 18 px gaps that is 4 * 116 + 5 *
        // 18 = 554 px.
        setMeasuredDimension(widthSize, mTextHeight * 4 + mGapHeight * 5);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // drawUpperCase must run before the next two calls, which read the positions it stores.
        drawNumbers(canvas);
        drawUpperCase(canvas);
        drawDelete(canvas, delete_StartX, delete_StartY);
        drawSearch(canvas, search_StartX, search_StartY);

    }

    private void drawUpperCase(Canvas canvas) {

        int startX = 0;
        int startY = 0;
        //记录第几行
        int row = 1;

        for (int i = 0; i < mUpperCase.length; i++) {

            // Rows 2 and 3 restart their column count at indices 10 and 19 and are shifted right
            // by half a key.
            if (i <= 9) {
                startX = mGapWidth + ((mTextWidth + mGapWidth) * i);
                row = 1;
            } else if ((i > 9) && (i <= 18)) {
                startX = mGapWidth + ((mTextWidth + mGapWidth) * (i - 10)) + mTextWidth / 2;
                row = 2;
            } else if (i > 18) {
                startX = mGapWidth + ((mTextWidth + mGapWidth) * (i - 19)) + mTextWidth / 2;
                row = 3;
            }

            // With 116 px keys and 18 px gaps, the digit row starts at y = 18 and letter rows 1 to
            // 3 start at 152, 286 and 420.
            startY = mViewHeight + mGapHeight + row * (mTextHeight + mGapHeight);

            RectF rectF = new RectF(startX, startY, startX + mTextWidth, startY + mTextHeight);

            drawChar(mUpperCase[i], canvas, rectF);

            // M sits in column 6 of row 3, so delete takes column 7 and search column 8, each one
            // gap apart.
            if (i == mUpperCase.length - 1) {
                delete_StartX = startX + mTextWidth + mGapWidth;
                delete_StartY = startY;

                search_StartX = delete_StartX + mTextWidth + mGapWidth;
                search_StartY = startY;
            }

        }

    }


    /**
     * 画数字的键
     */
    private void drawNumbers(Canvas canvas) {

        int startX = 0;
        int startY = 0;

        for (int i = 0; i < mNumbers.length; i++) {
            startX = mGapWidth + ((mTextWidth + mGapWidth) * i);
            startY = mViewHeight + mGapHeight;

            RectF rectF = new RectF(startX, startY, startX + mTextWidth, startY + mTextHeight);

            drawChar(mNumbers[i], canvas, rectF);
        }
    }


    /**
     * 画字符
     */
    private void drawChar(String c, Canvas canvas, RectF rect) {

        // mPaint is shared by all keys, so its colour must be set again for each one.
        if (!TextUtils.isEmpty(mClickItem) && mClickItem.equals(c)) {
            mPaint.setColor(getResources().getColor(R.color.hottext));
        } else {
            mPaint.setColor(getResources().getColor(R.color.white_text_color));
        }

        canvas.drawRoundRect(rect, 5, 5, mPaint);

        Rect bounds = new Rect();
        mTextPaint.getTextBounds(c, 0, c.length(), bounds);
        Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
        // This centres the font's top-to-bottom box on the key. Because top is negative, top -40
        // and bottom 10 give centerY - 5 + 20 = centerY + 15.
        int baseLine = (int) (rect.centerY() - fontMetrics.bottom / 2 - fontMetrics.top / 2);

        canvas.drawText(c, rect.centerX(), baseLine, mTextPaint);

    }


    /**
     * 画删除按钮
     */
    private void drawDelete(Canvas canvas, float delete_startX, float delete_startY) {

        if (mClickDelete) {
            mPaint.setColor(getResources().getColor(R.color.hottext));
        } else {
            mPaint.setColor(getResources().getColor(R.color.white_text_color));
        }

        RectF rectF = new RectF(delete_startX, delete_startY, delete_startX + mTextWidth, delete_startY + mTextHeight);
        canvas.drawRoundRect(rectF, 5, 5, mPaint);


        // Backspace shape: a pentagon whose point is 4 dp in from the key's left edge and whose
        // body is a square half a key tall.
        Path path = new Path();

        float tBottomHp = rectF.height() / 2;
        float startX = rectF.left + MassageUtils.dip2px(4);

        float startY = rectF.centerY();
        path.moveTo(startX, startY);

        // With a 116 px key, tBottomHp is 58, the slant spans 58 * tan 30° / 2 ≈ 16.7 px across,
        // and the square's top is 29 px above the centre.
        float tTopX = (float) (startX + tBottomHp * Math.tan(30 * Math.PI / 180) / 2);
        float tTopY = startY - tBottomHp / 2;
        path.lineTo(tTopX, tTopY);

        path.rLineTo(tBottomHp, 0);
        path.rLineTo(0, tBottomHp);
        path.rLineTo(-tBottomHp, 0);
        path.close();

        canvas.drawPath(path, mDeletePaint);

        // The icon box starts 2 px left of the square and 2 px below its top and, with tBottomHp
        // 58, is 56 px on each side.
        int left = (int) (startX + tBottomHp * Math.tan(30 * Math.PI / 180) / 2) - 2;
        int top = (int) tTopY + 2;
        Rect src = new Rect(0, 0, mDeleteBitmap.getWidth(), mDeleteBitmap.getHeight());
        Rect dst = new Rect(left, top, (int) (left + tBottomHp) - 2, (int) (top + tBottomHp) - 2);
        canvas.drawBitmap(mDeleteBitmap, src, dst, null);
    }


    /**
     * 画搜索按钮
     */
    private void drawSearch(Canvas canvas, float search_startX, float search_startY) {

        if (mClickSearch) {
            mPaint.setColor(getResources().getColor(R.color.hottext));
        } else {
            mPaint.setColor(getResources().getColor(R.color.white_text_color));
        }

        RectF rectF = new RectF(search_startX, search_startY, search_startX + mTextWidth, search_startY + mTextHeight);
        canvas.drawRoundRect(rectF, 5, 5, mPaint);

        // The icon is stretched to the key less 2 px per side, so its aspect ratio follows the
        // key, not the bitmap.
        int left = (int) search_startX + 2;
        int top = (int) search_startY + 2;
        int right = left + (mTextWidth - 4);
        int bottom = top + (mTextHeight - 4);

        Rect src = new Rect(0, 0, mSearchBitmap.getWidth(), mSearchBitmap.getHeight());
        Rect dst = new Rect(left, top, right, bottom);
        canvas.drawBitmap(mSearchBitmap, src, dst, null);

    }


    /**
     * 键盘按钮的点击事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Listeners fire on the press; release and cancel only clear the highlight and redraw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (clickItem(event.getX(), event.getY())) {
                    // A hit sets at most one flag; with neither set, the press was on a character
                    // key and mClickItem holds its label.
                    if (mClickDelete) {
                        if (deleteListener != null) {
                            deleteListener.onDelete();
                        }
                    } else if (mClickSearch) {
                        if (searchListener != null) {
                            searchListener.onSearch();
                        }
                    } else {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(mClickItem);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mClickItem = "";
                mClickDelete = false;
                mClickSearch = false;
                invalidate();
                break;
        }
        // Consuming every event keeps the UP or CANCEL that resets the pressed state coming to
        // this view.
        return true;
    }


    /**
     * 点击的位置，判断是否在键盘上
     */
    private boolean clickItem(float x, float y) {
        for (int i = 0; i < mNumbers.length; i++) {
            float startX = mGapWidth + ((mTextWidth + mGapWidth) * i);
            // Digits are tested first, in column order, and a digit's box reaches the start of the
            // next key, so a tap in the gap to its right counts for it.
            float endX = mGapWidth + ((mTextWidth + mGapWidth) * (i + 1));
            float startY = mGapHeight;
            float endY = mGapHeight + mTextHeight;
            if (x >= startX && x <= endX && y >= startY && y <= endY) {
                mClickItem = mNumbers[i];
                invalidate();
                return true;
            }
        }
        for (int i = 0; i < mUpperCase.length; i++) {
            float startX = 0;
            float endX = 0;
            float startY = 0;
            int row = 0;
            if (i <= 9) {
                startX = mGapWidth + ((mTextWidth + mGapWidth) * i);
                endX = startX + mTextWidth;
                row = 1;
            } else if ((i > 9) && (i <= 18)) {
                startX = mGapWidth + ((mTextWidth + mGapWidth) * (i - 10)) + mTextWidth / 2;
                endX = startX + mTextWidth;
                row = 2;
            } else if (i > 18) {
                startX = mGapWidth + ((mTextWidth + mGapWidth) * (i - 19)) + mTextWidth / 2;
                endX = startX + mTextWidth;
                row = 3;
            }

            startY = mGapHeight + (row * (mTextHeight + mGapHeight));
            float endY = startY + mTextHeight;
            if (x >= startX && x <= endX && y >= startY && y <= endY) {
                mClickItem = mUpperCase[i];
                invalidate();
                return true;
            }
        }
        // Both boxes are a gap wider than a key and share one edge; delete is checked first, so it
        // takes a tap exactly on that edge.
        if (x >= delete_StartX && x <= (delete_StartX + mTextWidth + mGapWidth)
                && y >= delete_StartY && y <= (delete_StartY + mTextHeight)) {
            mClickDelete = true;
            invalidate();
            return true;
        }

        if (x >= search_StartX && x <= (search_StartX + mTextWidth + mGapWidth)
                && y >= search_StartY && y <= (search_StartY + mTextHeight)) {
            mClickSearch = true;
            invalidate();
            return true;
        }
        // A miss resets all three states and returns false, so no listener is called.
        mClickItem = "";
        mClickDelete = false;
        mClickSearch = false;
        return false;
    }


    /**
     * Passing null stops these callbacks, since onTouchEvent checks each listener for null.
     */
    public void setOnItemClickListener(onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnDeleteListener(onDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setOnSearchListener(OnSearchListener searchListener) {
        this.searchListener = searchListener;
    }


    /**
     * 键盘点击事件监听接口
     */
    public interface onItemClickListener {
        void onItemClick(String item);
    }

    /**
     * 删除点击事件监听接口
     */
    public interface onDeleteListener {
        void onDelete();
    }


    /**
     * 搜索点击事件监听接口
     */
    public interface OnSearchListener {
        void onSearch();
    }


}

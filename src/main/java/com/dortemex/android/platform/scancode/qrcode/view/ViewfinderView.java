/*
 * Draws a scanning overlay on top of the camera preview. While scanning, it shows a dark mask
 * around a square frame, corner marks, a horizontal line that steps down the frame, and candidate
 * points. Once a result bitmap is set, it shows that bitmap inside the mask instead. The frame is
 * computed on the first draw that has a nonzero size and is kept from then on. Points passed to
 * addPossibleResultPoint collect in a copy-on-write set, which onDraw draws and swaps for a fresh
 * one. In scanning mode each onDraw schedules the next redraw, and that chain is what keeps the
 * animation running.
 */
package com.dortemex.android.platform.scancode.qrcode.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.dortemex.android.lib.scancode.R;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the laser scanner
 * animation and result points.
 */
public final class ViewfinderView extends View {
    private static final int OPAQUE = 0xFF;
    private static final int CORNER_WIDTH = 5;
    private static final int MIDDLE_LINE_PADDING = 5;
    private static final int MIDDLE_LINE_WIDTH = 3;
    /**
     * Pixels the scan line moves down per drawn frame. With ANIMATION_DELAY at 10 ms, that is at
     * most about 500 px per second.
     */
    private static final int SPEEN_DISTANCE = 5;
    /**
     * 中线滑动速度（ms）
     */
    private static final long ANIMATION_DELAY = 10L;
    /**
     * 手机的屏幕密度
     */
    private static float density;
    private static final int TEXT_SIZE = 16;
    private static final int TEXT_PADDING_TOP = 30;
    /**
     * 画笔对象的引用
     */
    private Paint paint;
    /**
     * Colour of the area outside the frame while scanning. Once a result bitmap is shown,
     * resultColor replaces it.
     */
    private final int maskColor;
    private final int resultColor;
    private final int resultPointColor;
    /**
     * 四个边角对应的长度
     */
    private int ScreenRate;
    /**
     * 扫描线距顶距离
     */
    private int slideTop;
    /**
     * 扫描线距底距离
     */
    private int slideBottom;
    private Bitmap resultBitmap;
    /**
     * Points added since the last draw. onDraw replaces this with an empty set each time it draws
     * a non-empty batch.
     */
    private Collection<ResultPoint> possibleResultPoints;
    /**
     * The batch drawn full size in an earlier frame, redrawn smaller and faded. It is null until
     * the first batch has been drawn.
     */
    private Collection<ResultPoint> lastPossibleResultPoints;
    /**
     * Stays null until a draw happens at a nonzero size. After that it is never recomputed, even
     * if the view is resized.
     */
    private Rect framingRect;


    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Initialize these once for performance rather than calling them every time in onDraw().
        density = context.getResources().getDisplayMetrics().density;
        // 将dp转换成像素
        ScreenRate = (int) (20 * density);

        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.lib_scancode_viewfinder_mask);
        resultColor = resources.getColor(R.color.lib_scancode_result_view);
        resultPointColor = resources.getColor(R.color.lib_scancode_possible_result_points);
        possibleResultPoints = new CopyOnWriteArraySet<>();
    }

    /**
     * Builds a square frame whose side is 3/4 of the width, centred horizontally, with its top at
     * one third of the leftover height. For 1080x1920 the side is 810, left is 135 and top is
     * (1920-810)/3 = 370, giving (135, 370, 945, 1180).
     */
    private void initFramingRectIfNeeded() {
        if (framingRect != null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();

        // Before layout the size is zero. Returning here leaves framingRect null, so the next
        // onDraw tries again.
        if (width == 0 || height == 0) {
            return;
        }

        int leftOffset = width * 3 / 4;
        int left = (width - leftOffset) / 2;
        // If the view is shorter than the side length, top comes out negative and the frame
        // reaches above the view.
        int top = (height - leftOffset) / 3;

        int right = left + leftOffset;
        int bottom = top + leftOffset;
        framingRect = new Rect(left, top, right, bottom);
        // The scan line starts at the frame's top edge.
        slideTop = framingRect.top;
        slideBottom = framingRect.bottom;
    }

    @Override
    public void onDraw(Canvas canvas) {
        initFramingRectIfNeeded();
        // Nothing is drawn, and no redraw is scheduled, until the frame exists.
        if (framingRect == null){
            return;
        }

        // 获取控件的宽和高
        int width = getWidth();
        int height = getHeight();

        paint.setColor(resultBitmap != null ? resultColor : maskColor);

        // The mask is four bands around the frame: above, left, right and below. The right and
        // lower bands start one pixel past framingRect.right and framingRect.bottom.
        canvas.drawRect(0, 0, width, framingRect.top, paint);
        canvas.drawRect(0, framingRect.top, framingRect.left, framingRect.bottom + 1, paint);
        canvas.drawRect(framingRect.right + 1, framingRect.top, width, framingRect.bottom + 1, paint);
        canvas.drawRect(0, framingRect.bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(OPAQUE);
            // The bitmap is drawn at its own size from the frame's top-left corner, without
            // scaling.
            canvas.drawBitmap(resultBitmap, framingRect.left, framingRect.top, paint);
        } else {

            // 画扫描框边上的角，总共8个部分
            paint.setColor(getResources().getColor(R.color.lib_scancode_viewfinder_head_colors));
            // Each corner is two bars: one ScreenRate long and CORNER_WIDTH thick along the top or
            // bottom edge, and one of the same size along the side edge.
            canvas.drawRect(framingRect.left, framingRect.top, framingRect.left + ScreenRate,
                    framingRect.top + CORNER_WIDTH, paint);
            canvas.drawRect(framingRect.left, framingRect.top, framingRect.left + CORNER_WIDTH, framingRect.top
                    + ScreenRate, paint);
            canvas.drawRect(framingRect.right - ScreenRate, framingRect.top, framingRect.right,
                    framingRect.top + CORNER_WIDTH, paint);
            canvas.drawRect(framingRect.right - CORNER_WIDTH, framingRect.top, framingRect.right, framingRect.top
                    + ScreenRate, paint);
            canvas.drawRect(framingRect.left, framingRect.bottom - CORNER_WIDTH, framingRect.left + ScreenRate,
                    framingRect.bottom, paint);
            canvas.drawRect(framingRect.left, framingRect.bottom - ScreenRate, framingRect.left + CORNER_WIDTH,
                    framingRect.bottom, paint);
            canvas.drawRect(framingRect.right - ScreenRate, framingRect.bottom - CORNER_WIDTH, framingRect.right,
                    framingRect.bottom, paint);
            canvas.drawRect(framingRect.right - CORNER_WIDTH, framingRect.bottom - ScreenRate,
                    framingRect.right, framingRect.bottom, paint);

            // 控制中线上下滑动
            slideTop += SPEEN_DISTANCE;
            // The line wraps to the top once it reaches the bottom. An 810 px frame at 5 px per
            // frame takes 162 frames per sweep.
            if (slideTop >= framingRect.bottom) {
                slideTop = framingRect.top;
            }
            // 开始画中线
            canvas.drawRect(framingRect.left + CORNER_WIDTH, slideTop - MIDDLE_LINE_WIDTH / 2f,
                    framingRect.right - CORNER_WIDTH, slideTop + MIDDLE_LINE_WIDTH / 2f, paint);

            // The current batch is drawn at radius 6, full opacity, and then becomes the faded
            // batch. currentLast holds the older batch, so new points appear faded only from the
            // next frame.
            Collection<ResultPoint> currentPossible = possibleResultPoints;
            Collection<ResultPoint> currentLast = lastPossibleResultPoints;
            if (!currentPossible.isEmpty()) {
                // Points added after this swap go into the batch for the next draw.
                possibleResultPoints = new CopyOnWriteArraySet<>();
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(OPAQUE);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentPossible) {
                    // Point coordinates are taken as offsets from the frame's top-left corner.
                    canvas.drawCircle(framingRect.left + point.getX(), framingRect.top + point.getY(), 6.0f, paint);
                }
            }
            // If no new points arrived, lastPossibleResultPoints is unchanged, so the same faded
            // points are redrawn each frame.
            if (currentLast != null) {
                // Half of 0xFF, which is 127 in integer division.
                paint.setAlpha(OPAQUE / 2);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(framingRect.left + point.getX(), framingRect.top + point.getY(), 3.0f, paint);
                }
            }
            // 只刷新扫描框的内容，其他地方不刷新
            postInvalidateDelayed(ANIMATION_DELAY, framingRect.left, framingRect.top, framingRect.right, framingRect.bottom);
        }
    }

    /**
     * Returns to scanning mode. The invalidate starts the redraw loop again.
     */
    public void drawViewfinder() {
        resultBitmap = null;
        invalidate();
    }

    /**
     * The next onDraw shows the bitmap and does not post another redraw.
     */
    public void drawResultBitmap(Bitmap barcode) {
        resultBitmap = barcode;
        invalidate();
    }

    /**
     * The point joins whichever set is current at the moment of the call.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        Collection<ResultPoint> points = possibleResultPoints;
        if (points != null) {
            points.add(point);
        }
    }
}

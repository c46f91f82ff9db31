/*
 * Shows a product image that can be larger than the view as a window the user drags across. It
 * draws a filled marker square with a reference number at a position given in the image's pixel
 * space. setImageInfo stores the image size and marker position, builds the marker rectangle and
 * scrolls so the marker is centered, clamped to the image bounds. onSizeChanged repeats that
 * centering once the real view size is known. Touches go to a GestureDetector whose onScroll moves
 * the scroll offset along one axis at a time, kept between 0 and image size minus view size.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.CarPartProductModel;
import com.lanrevik.renvara.utils.MassageUtils;

/**
 * @Description: 配件详情图片
 */
public class CarPartProductImageView extends AppCompatImageView {
    /**
     * Zero until the view is measured; the mViewWidth > 0 checks use this to skip centering before
     * layout.
     */
    private int mViewWidth;
    private int mViewHeight;
    /**
     * Image size from setImageInfo, used as the upper scroll limit; zero until setImageInfo runs.
     */
    private int mImageWidth;     //图片宽

    private GestureDetector mGestureDector;
    private int mImageHeight;    //图片高

    public CarPartProductImageView(Context context) {
        this(context, null);
    }

    public CarPartProductImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private Paint mMarkPaint, mTextPaint;
    private CarPartProductModel productImageInfo;
    private RectF rectF;

    public CarPartProductImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.mViewWidth = w;
        this.mViewHeight = h;
        // Example: view width 1000, image width 3000, posX 2900 gives x = 2900 - 500 = 2400, and
        // because 2400 + 1000 exceeds 3000 it is clamped to 2000. With posX 200, x stays 0.
        if (productImageInfo != null && productImageInfo.getPosX() != null && productImageInfo.getPosY() != null && mViewWidth > 0) {//设置初始位置为标签经纬度
            // 滑动处理
            int x = 0;//左上角的点
            if ((productImageInfo.getPosX() - mViewWidth / 2) < 0) {
                x = 0;
            } else {
                x = productImageInfo.getPosX() - mViewWidth / 2;
            }
            if (x + mViewWidth > mImageWidth) {
                // Math.max keeps x at 0 when the image is narrower than the view, instead of going
                // negative.
                x = Math.max(0, mImageWidth - mViewWidth);
            }

            // 滑动处理
            int y = 0;//左上角的点
            if ((productImageInfo.getPosY() - mViewHeight / 2) < 0) {
                y = 0;
            } else {
                y = productImageInfo.getPosY() - mViewHeight / 2;
            }

            if (y + mViewHeight > mImageHeight) {
                y = Math.max(0, mImageHeight - mViewHeight);
            }
            scrollTo(x, y);
        }
    }

    private void init() {

        // 初始化画笔
        mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMarkPaint.setColor(getResources().getColor(R.color.price_carpart));
        mMarkPaint.setStyle(Paint.Style.FILL);
        // 初始化画笔
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(getResources().getColor(R.color.white_text_color));
        mTextPaint.setTextSize(MassageUtils.dip2px(10));
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mGestureDector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            // 滑动处理，限制在图片范围内
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Only the axis with the larger movement scrolls for each event. GestureDetector
                // reports distance as previous minus current position, so a positive distanceX
                // means the finger moved left and scrollX should grow.
                if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                    if (mViewWidth >= mImageWidth) {
                        return false;
                    }
                    if (distanceX > 0) {
                        // Example: image 3000, view 1000, scrollX 1900, distanceX 150 gives 3000 -
                        // 2050 = 950, which is within the view width, so the offset snaps to the
                        // limit 2000 instead of overshooting to 2050.
                        if ((mImageWidth - (getScrollX() + distanceX)) <= mViewWidth) {
                            scrollTo(mImageWidth - mViewWidth, getScrollY());
                        } else {
                            scrollBy((int) distanceX, 0);
                        }
                    } else {
                        if (getScrollX() + distanceX <= 0) {
                            scrollTo(0, getScrollY());
                        } else {
                            scrollBy((int) distanceX, 0);
                        }
                    }
                } else {
                    // The vertical branch applies the same clamping to scrollY, keeping it between
                    // 0 and mImageHeight - mViewHeight.
                    if (mViewHeight > mImageHeight) {
                        return false;
                    }
                    if (distanceY > 0) {
                        if ((mImageHeight - (getScrollY() + distanceY)) <= mViewHeight) {
                            scrollTo(getScrollX(), mImageHeight - mViewHeight);
                        } else {
                            scrollBy(0, (int) distanceY);
                        }
                    } else {
                        if (getScrollY() + distanceY <= 0) {
                            scrollTo(getScrollX(), 0);
                        } else {
                            scrollBy(0, (int) distanceY);
                        }
                    }
                }
                // The scroll has already been applied above; onTouchEvent ignores this return
                // value and always consumes the event.
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the sizes from the measure specs, which onSizeChanged later replaces with the
        // final size.
        mViewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        mViewHeight = View.MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The marker is drawn in content coordinates, so it shifts with the scroll offset and
        // stays over the same image spot.
        if (productImageInfo != null && rectF != null) {
            canvas.drawRect(rectF, mMarkPaint);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Puts the vertical center of the glyphs on the rectangle's center. For example, with
            // top -12 and bottom 3 the baseline is centerY + 6 - 1.5, which is truncated to an
            // int.
            int baseline = (int) (rectF.centerY() - fm.top / 2 - fm.bottom / 2);
            canvas.drawText(productImageInfo.getRefernum(), rectF.centerX(), baseline, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stops the parent from intercepting drags. Returning true keeps the later events of the
        // gesture coming, so the detector sees the whole drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        mGestureDector.onTouchEvent(event);
        return true;
    }

    public void setImageInfo(CarPartProductModel imageInfo) {
        // A null model leaves the previous image size, marker and scroll position unchanged.
        if (imageInfo == null)
            return;
        mImageWidth = imageInfo.getPicWidth();
        mImageHeight = imageInfo.getPicHeight();
        productImageInfo = imageInfo;

        if (productImageInfo.getPosX() != null && productImageInfo.getPosY() != null) {
            // The marker is a 20dp square whose top-left corner is the model's position.
            rectF = new RectF(
                    productImageInfo.getPosX().intValue(),
                    productImageInfo.getPosY().intValue(),
                    productImageInfo.getPosX().intValue() + MassageUtils.dip2px(20),
                    productImageInfo.getPosY().intValue() + MassageUtils.dip2px(20)
            );
        } else {
            rectF = null;
        }
        invalidate();
        // Centering runs here only when the view already has a width; otherwise onSizeChanged does
        // it once the size arrives.
        if (productImageInfo != null && productImageInfo.getPosX() != null && productImageInfo.getPosY() != null && mViewWidth > 0) {//设置初始位置为标签经纬度
            int x = 0;//左上角的点
            // When the image is no wider than the view there is nothing to scroll, so the offset
            // stays at 0.
            if (mViewWidth >= mImageWidth) {
                //图片宽度小于view的宽度的时候
                x = 0;
            } else {
                //图片宽度大于view宽度 根据x偏移量确定位置
                // 滑动处理
                if ((productImageInfo.getPosX() - mViewWidth / 2) < 0) {
                    x = 0;
                } else {
                    x = productImageInfo.getPosX() - mViewWidth / 2;
                }
                if (x + mViewWidth > mImageWidth) {
                    x = mImageWidth - mViewWidth;
                }
            }

            int y = 0;//左上角的点
            if (mViewHeight >= mImageHeight) {
                //图片高度小于view高度的时候
                y = 0;
            } else {
                //图片高度大于view高度的时候
                y = productImageInfo.getPosY() - mViewHeight / 2;
                if (y < 0) {
                    y = 0;
                }
                if (y + mViewHeight > mImageHeight) {
                    y = mImageHeight - mViewHeight;
                }
            }
            scrollTo(x, y);
        }
    }
}

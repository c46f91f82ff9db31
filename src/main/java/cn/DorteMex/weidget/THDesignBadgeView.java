/*
 * Draws a small marker that is a plain dot, a pill with a number, or a label with a rounded top
 * and square bottom, and can play a pop-in, wobble and fade animation. The constructor reads XML
 * attributes, builds a GradientDrawable background with a 1dp white stroke and adds one
 * THDesignTextView child. applyStyle then sets corners, padding and text from mStyle. The public
 * setters update the same fields and rerun the matching apply step, and setText cancels any
 * animation first. Auto-play reposts a Runnable through a Handler, so startAnimAutoPlay runs again
 * after each 4000 ms animation plus the chosen interval, until the view detaches or clearAnim
 * stops it.
 */
package cn.DorteMex.weidget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.DensityUtils;

/**
 * Bm
 * 路径：Bm/公共组件/设计系统/交互反馈/标记
 * 代码：cn.DorteMex.weidget.THDesignBadgeView
 */
public class THDesignBadgeView extends FrameLayout {


    /**
     * Values of mStyle and of the badgeType attribute; setBadgeType rejects anything else.
     */
    public static final int STYLE_DOT = 0;
    public static final int STYLE_NUMBER = 1;
    public static final int STYLE_FONT = 2;

    /**
     * Bound to the constructing thread's looper; it runs the auto-play Runnable.
     */
    private Handler mHandler = new Handler();


    /**
     * STYLE_NUMBER、STYLE_FONT使用
     * {@link THDesignBadgeView#DEFAULT_TEXT_COLOR}
     */

    /**
     * STYLE_NUMBER、STYLE_FONT使用
     * {@link THDesignBadgeView#DEFAULT_TEXT_SIZE}
     */

    /**
     * 描边默认1dp
     * {@link THDesignBadgeView#DEFAULT_STROKE_WIDTH}
     */

    private final int DEFAULT_DOT_WIDTH;
    /**
     * These defaults are fixed pixel values, computed once in the constructor from the display
     * density.
     */
    private final int DEFAULT_BG_COLOR;
    private final int DEFAULT_TEXT_COLOR;
    private final int DEFAULT_TEXT_SIZE;
    private final int DEFAULT_STROKE_WIDTH;


    /**
     * The paddings include the stroke width so text does not overlap the white border: 1dp
     * vertical, 4dp horizontal for multi-character text and 3.5dp for a single character.
     */
    private int mVerPadding;
    private int mHorPadding;
    private int mHorPadding1;
    private THDesignTextView mTv;

    private GradientDrawable mBgDrawable;
    private int mBgColor;
    private int mStyle;

    /**
     * number类型可用
     */
    private int mNumberMaxValue;

    /**
     * 任意非DOT类型都可设置文字颜色
     */
    private int mTextColor;
    private int mTextSize;
    private int mFontStyle;


    /**
     * mText1 is the text shown normally. mText2, when not empty, is swapped in midway through each
     * animation, and mText1 is restored when the animation ends or is cancelled.
     */
    private String mText1;
    private String mText2;

    private AnimatorSet mAnim;
    private boolean mAutoAnim;
    private int mAutoAnimTimeInterval;

    public THDesignBadgeView(Context context) {
        this(context, null);
    }

    public THDesignBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DEFAULT_DOT_WIDTH = DensityUtils.dip2px(context, 8f);
        DEFAULT_BG_COLOR = ContextCompat.getColor(context, R.color.ued_red6);

        DEFAULT_TEXT_COLOR = ContextCompat.getColor(context, R.color.ued_white);
        DEFAULT_TEXT_SIZE = DensityUtils.sp2px(context, 9f);
        DEFAULT_STROKE_WIDTH = DensityUtils.dip2px(context, 1f);

        mVerPadding = DensityUtils.dip2px(context, 1f) + DEFAULT_STROKE_WIDTH;

        mHorPadding = DensityUtils.dip2px(context, 4f) + DEFAULT_STROKE_WIDTH;
        //单文字居中
        mHorPadding1 = DensityUtils.dip2px(context, 3.5f) + DEFAULT_STROKE_WIDTH;

        //获取自定义属性
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.THDesignBadgeView);
        Drawable drawable;
        try {

            mStyle = array.getInt(R.styleable.THDesignBadgeView_badgeType, STYLE_DOT);
            mNumberMaxValue = array.getInt(R.styleable.THDesignBadgeView_numberMaxValue, 0);


            mTextColor = array.getColor(R.styleable.THDesignBadgeView_badgeTextColor, DEFAULT_TEXT_COLOR);
            mTextSize = array.getDimensionPixelSize(R.styleable.THDesignBadgeView_badgeTextSize, DEFAULT_TEXT_SIZE);


            mText1 = array.getString(R.styleable.THDesignBadgeView_badgeText);
            mText2 = array.getString(R.styleable.THDesignBadgeView_badgeSecondText);


            mBgColor = array.getColor(R.styleable.THDesignBadgeView_bgColor, DEFAULT_BG_COLOR);

            mAutoAnim = array.getBoolean(R.styleable.THDesignBadgeView_autoPlayAnim, false);
            mAutoAnimTimeInterval = array.getInt(R.styleable.THDesignBadgeView_autoPlayInterval, 0);

            drawable = array.getDrawable(R.styleable.THDesignBadgeView_bgGradient);
        } finally {
            // The finally block recycles the TypedArray even if reading an attribute throws.
            array.recycle();
        }
        // A gradient drawable from the attribute is mutated, so the corner and stroke changes here
        // do not affect other users of the same resource. Any other drawable is replaced by a
        // solid fill of mBgColor.
        if (drawable instanceof GradientDrawable) {
            mBgDrawable = (GradientDrawable) drawable.mutate();
        } else {
            mBgDrawable = new GradientDrawable();
            mBgDrawable.setColor(mBgColor);
        }
        // The white stroke is added in every case, which is why the paddings and the dot size
        // include DEFAULT_STROKE_WIDTH.
        mBgDrawable.setStroke(DEFAULT_STROKE_WIDTH, ContextCompat.getColor(getContext(), R.color.ued_white));
        setBackground(mBgDrawable);

        //  初始化完成

        mTv = new THDesignTextView(context);
        mTv.setFontWeight(1);
        addView(mTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        applyStyle(mText1);
        if (mAutoAnim) {
            // The view stays hidden until the posted start runs. onAttachedToWindow also starts
            // auto-play, but each start cancels the previous animation, so only one runs.
            setAlpha(0f);
            post(() -> {
                //设置完背景，设置透明度再开启动画
                startAnimAutoPlay(mAutoAnimTimeInterval);
            });
        }
    }

    /**
     * Both steps read mStyle, so it must be set before this is called; corners are applied before
     * padding and text.
     */
    private void applyStyle(String text) {
        applyBgCorner();
        applyTextStyle(text);
    }

    private void applyBgCorner() {
        switch (mStyle) {
            case STYLE_DOT:
            case STYLE_NUMBER:
                //圆头
                mBgDrawable.setCornerRadius(360);
                break;
            case STYLE_FONT:
                //上半部圆头，下半部直角
                mBgDrawable.setCornerRadii(new float[]{360, 360, 360, 360, 0, 0, 0, 0});
                break;
            default:
                break;
        }
        //重新应用一次背景的更改
        setBackground(mBgDrawable);
    }

    private void applyTextStyle(String text) {
        switch (mStyle) {
            case STYLE_DOT:
                // The dot has no padding and hides the text, so its size comes only from
                // onMeasure.
                setPadding(0, 0, 0, 0);
                mFontStyle = Typeface.NORMAL;
                mTv.setVisibility(GONE);
                break;
            case STYLE_NUMBER:
                //  文字 number可计算，+ 空、文字 一定居中，所以略作区分
                if (!TextUtils.isEmpty(text)) {
                    try {
                        // Numeric text is normalised and capped. With mNumberMaxValue 99, "120"
                        // becomes "99+" and "007" becomes "7"; a maximum of 0 or less disables the
                        // cap.
                        int intValue = Integer.parseInt(text);
                        String value;
                        if (mNumberMaxValue > 0 && intValue > mNumberMaxValue) {
                            value = mNumberMaxValue + "+";
                        } else {
                            value = "" + intValue;
                        }
                        text = value;
                    } catch (NumberFormatException e) {
                        // Text that is not an integer, such as "new", shows as empty in the number
                        // style.
                        text = null;
                    }
                }
                //计算后为有数字
                if (text != null && text.length() > 1) {
                    setPadding(mHorPadding, mVerPadding, mHorPadding, mVerPadding);
                } else {
                    setPadding(mHorPadding1, mVerPadding, mHorPadding1, mVerPadding);
                }
                // Number badges pass style value 2 to THDesignTextView, while font badges use
                // Typeface.NORMAL.
                setTextStyle(text, 2);
                break;
            case STYLE_FONT:
                setPadding(mHorPadding, mVerPadding, mHorPadding, mVerPadding);
                setTextStyle(text, Typeface.NORMAL);
                break;
            default:
                break;
        }
    }

    /**
     * Applies weight, size, line height, colour and text to the child in that order. It records
     * the style so that setTextSize and setTextColor can reapply it.
     */
    private void setTextStyle(String text, int fontStyle) {
        mFontStyle = fontStyle;

        mTv.setVisibility(VISIBLE);
        //首先设置字重
        mTv.setFontStyle(fontStyle);
        //然后计算行高，用大的那个
        mTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

        // The line height is the text size converted back to sp and rounded up to an even number:
        // 9sp gives 9 and then 10, while 10sp stays 10.
        int sizeDp = DensityUtils.px2sp(getContext(), mTextSize);
        if (sizeDp % 2 != 0) {
            sizeDp++;
        }
        mTv.setLineHeightDp(sizeDp);

        mTv.setTextColor(mTextColor);



        // Null or empty text shows as an empty string.
        mTv.setText(TextUtils.isEmpty(text) ? "" : text);
    }

    //  最后一次 wrap 宽度，用于避免重复计算
    private int mLastWidth = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the dot forces its own square size; the other styles measure from padding and the
        // text child.
        if (mStyle == STYLE_DOT) {
            int pxSize;
            final int mode = MeasureSpec.getMode(widthMeasureSpec);
            if (mode == MeasureSpec.EXACTLY) {
                pxSize = MeasureSpec.getSize(widthMeasureSpec);
                // An exact width gets the stroke added on both sides, unless it equals the last
                // size produced here, which keeps that result from growing again when it is fed
                // back. With a 3 px stroke, an exact 24 px width becomes 30 px.
                if (pxSize > 0 && pxSize != mLastWidth) {
                    pxSize += DEFAULT_STROKE_WIDTH * 2;
                }
            } else {
                // Without an exact width, the dot is 8dp plus two strokes.
                pxSize = DEFAULT_DOT_WIDTH + DEFAULT_STROKE_WIDTH * 2;
            }
            int newMeasureSpec = MeasureSpec.makeMeasureSpec(pxSize, MeasureSpec.EXACTLY);

            mLastWidth = pxSize;
            widthMeasureSpec = newMeasureSpec;
            // Width and height get the same exact spec, so the dot is always square and the 360 px
            // corners make it a circle.
            heightMeasureSpec = newMeasureSpec;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBadgeType(int type) {
        if (type != STYLE_DOT && type != STYLE_NUMBER && type != STYLE_FONT) {
            warn("setBadgeType 错误的类型");
            return;
        }
        mStyle = type;
        // Resetting mLastWidth makes the next dot measure add the stroke again.
        mLastWidth = 0;
        applyStyle(mText1);
    }

    public void setNumberMaxValue(int numberMaxValue) {
        if (mStyle != STYLE_NUMBER) {
            warn("非Number类型的BadgeView 不支持设置numberMaxValue");
            return;
        }
        mNumberMaxValue = numberMaxValue;

        // Reformats the current mText1 against the new cap; the corners are unchanged.
        applyTextStyle(mText1);
    }

    public void setText(String text) {
        if (mStyle != STYLE_NUMBER && mStyle != STYLE_FONT) {
            warn("非Number、Font类型的BadgeView 不支持设置文字");
            return;
        }
        // Stops any animation and turns off auto-play, which must then be restarted with
        // startAnimAutoPlay. This one-text form also clears mText2, so no swap happens.
        clearAnim();
        mText1 = text;
        mText2 = null;
        applyTextStyle(text);
    }

    public void setText(String text, String secondText) {
        // Only the font style accepts a second text.
        if (mStyle != STYLE_FONT) {
            warn("非Number、Font类型的BadgeView 不支持设置多个文本");
            return;
        }
        clearAnim();
        mText1 = text;
        mText2 = secondText;
        applyTextStyle(text);
    }

    /**
     * textSize 单位sp
     */
    public void setTextSize(int textSize) {
        if (mStyle != STYLE_NUMBER && mStyle != STYLE_FONT) {
            warn("非Number、Font类型的BadgeView 不支持设置文字大小");
            return;
        }
        // Converts sp to pixels and skips the update when nothing changed.
        int textSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());

        if (mTextSize == textSizePx) {
            return;
        }
        mTextSize = textSizePx;

        // Reuses the text currently shown rather than mText1, so a number is not reformatted and
        // the padding is not recomputed.
        setTextStyle(mTv.getText().toString(), mFontStyle);
    }

    public void setTextColor(int textColor) {
        if (mStyle != STYLE_NUMBER && mStyle != STYLE_FONT) {
            warn("非Number、Font类型的BadgeView 不支持设置文字颜色");
            return;
        }
        if (mTextColor == textColor) {
            return;
        }
        mTextColor = textColor;
        setTextStyle(mTv.getText().toString(), mFontStyle);
    }

    public void setBgColor(int bgColor) {
        mBgColor = bgColor;
        // setColor replaces any gradient colours with this solid fill.
        mBgDrawable.setColor(bgColor);
        applyBgCorner();
    }

    /**
     * The given drawable is used as passed, not mutated, so the white stroke and corner radii are
     * also applied to the caller's object.
     */
    public void setBgDrawable(GradientDrawable bgDrawable) {
        if (mBgDrawable == bgDrawable) {
            return;
        }
        mBgDrawable = bgDrawable;
        mBgDrawable.setStroke(DEFAULT_STROKE_WIDTH, ContextCompat.getColor(getContext(), R.color.ued_white));
        setBackground(mBgDrawable);
        applyBgCorner();
    }

    /**
     * Each run restarts the animation, which posts this Runnable again, so the loop continues
     * until stopAnimAutoPlay removes it.
     */
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            //拿到上次保存的参数，重复执行
            startAnimAutoPlay(mAutoAnimTimeInterval);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoAnim) {
            startAnimAutoPlay(mAutoAnimTimeInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // mAutoAnim stays true, so onAttachedToWindow restarts auto-play when the view is attached
        // again.
        if (mAutoAnim) {
            stopAnimAutoPlay();
            if (mAnim != null) {
                //  取消动画，会停留在当前位置
                mAnim.cancel();
            }
        }
    }

    /**
     * Unlike onDetachedFromWindow, this also clears mAutoAnim and drops the animation, so
     * reattaching does not resume auto-play.
     */
    public void clearAnim() {
        if (mAutoAnim) {
            mAutoAnim = false;
            stopAnimAutoPlay();
        }
        if (mAnim != null) {
            mAnim.cancel();
            mAnim = null;
        }
    }

    /**
     * 自动播放动画，间隔timeInterval
     */
    public void startAnimAutoPlay(int timeInterval) {
        // Any running animation and any pending repost are cleared first, so at most one cycle is
        // scheduled.
        if (mAnim != null) {
            mAnim.cancel();
            mAnim = null;
        }
        stopAnimAutoPlay();
        mAutoAnim = true;
        mAutoAnimTimeInterval = Math.max(timeInterval, 0);
        mAnim = createAnim();
        mAnim.start();

        // The next cycle is posted for the interval plus the full animation length; an interval of
        // 2000 ms starts a new cycle every 6000 ms.
        mHandler.postDelayed(task, timeInterval + ANIM_DURATION);
    }

    public void stopAnimAutoPlay() {
        mHandler.removeCallbacks(task);
    }

    /**
     * 手动播放动画
     */
    public void startAnim() {
        // A manual play also stops auto-play for good, through clearAnim.
        clearAnim();
        mAnim = createAnim();
        mAnim.start();
    }

    /**
     * Equals the length of the alpha sequence, 283 + 3467 + 250 ms, at the end of which the badge
     * is invisible again.
     */
    public static final int ANIM_DURATION = 4000;

    /**
     * Builds and starts parallel tracks on one clock: scaling, rotation, alpha and, when mText2 is
     * set, a text swap. The 12 scale steps total 3990 ms, and the 867 ms wobble spans the first
     * three of them.
     */
    private AnimatorSet createAnim() {
        //  都按第0s的刻度
        //气泡弹出动画
        AnimatorSet scaleIn = new AnimatorSet();
        scaleIn.playSequentially(
                getAnimScale(0f, 1.06f, 283),
                getAnimScale(1.06f, 0.88f, 284),
                getAnimScale(0.88f, 1f, 300),
                getAnimScale(1f, 1f, 316),
                getAnimScale(1f, 0.88f, 250),
                getAnimScale(0.88f, 1.12f, 224),
                getAnimScale(1.12f, 0.88f, 233),
                getAnimScale(0.88f, 1.12f, 317),
                getAnimScale(1.12f, 1f, 283),
                getAnimScale(1f, 1f, 1000),
                getAnimScale(1f, 1.12f, 250),
                getAnimScale(1.12f, 0f, 250)
        );

        scaleIn.setInterpolator(new LinearInterpolator());
        //晃动动画
        AnimatorSet rotate = new AnimatorSet();
        rotate.playTogether(
                ObjectAnimator.ofFloat(this, "rotation", new float[]{0, 3, -3, 0})
        );
        rotate.setDuration(867);
        rotate.setInterpolator(new LinearInterpolator());

        //气泡透明度动画
        setAlpha(0f);
        AnimatorSet alpha = new AnimatorSet();
        alpha.playSequentially(
                ObjectAnimator.ofFloat(this, "alpha", new float[]{0, 1}).setDuration(283),
                ObjectAnimator.ofFloat(this, "alpha", new float[]{1, 1}).setDuration(3467),
                ObjectAnimator.ofFloat(this, "alpha", new float[]{1, 0}).setDuration(250)
        );
        alpha.setInterpolator(new LinearInterpolator());
        //文字隐藏、显示动画
        AnimatorSet changeText = null;
        // The child text stays for 1667 ms and fades out over 233 ms. It switches to mText2 at
        // 1900 ms, when the fade-out ends, and fades back in over 317 ms.
        if (!TextUtils.isEmpty(mText2)) {
            ObjectAnimator t1 = ObjectAnimator.ofFloat(mTv, "alpha", new float[]{1, 1}).setDuration(1667);
            ObjectAnimator t2 = ObjectAnimator.ofFloat(mTv, "alpha", new float[]{1, 0}).setDuration(233);
            ObjectAnimator t3 = ObjectAnimator.ofFloat(mTv, "alpha", new float[]{0, 1}).setDuration(317);
            t2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mTv.setText(mText2);
                }
            });
            changeText = new AnimatorSet();
            changeText.playSequentially(t1, t2, t3);
            changeText.setInterpolator(new LinearInterpolator());
        }

        AnimatorSet anim = new AnimatorSet();
        if (changeText != null) {
            anim.playTogether(scaleIn, rotate, alpha, changeText);
        } else {
            anim.playTogether(scaleIn, rotate, alpha);
        }
        // Ending or cancelling restores mText1, so swapped text never outlasts a cycle.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mTv.setText(TextUtils.isEmpty(mText1) ? "" : mText1);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mTv.setText(TextUtils.isEmpty(mText1) ? "" : mText1);
            }
        });
        // The set is started here, before it is returned to the caller.
        anim.start();
        return anim;
    }

    /**
     * Scales X and Y together over the same range so the badge grows and shrinks evenly.
     */
    private AnimatorSet getAnimScale(float from, float to, int duration) {
        AnimatorSet scaleIn = new AnimatorSet();
        scaleIn.playTogether(
                ObjectAnimator.ofFloat(this, "scaleX", new float[]{from, to}),
                ObjectAnimator.ofFloat(this, "scaleY", new float[]{from, to})
        );
        scaleIn.setDuration(duration);
        return scaleIn;
    }

    private void warn(String msg) {
    }
}

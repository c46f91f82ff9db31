/*
 * Builds a small label view whose children are created once, in the constructor, according to a
 * style attribute: text with an optional image and icon, a single scaled image, two text segments,
 * an image or icon beside text, stroked text, or a coupon shape. The constructor reads every XML
 * attribute, turns any background drawables into GradientDrawables with corners for the whole tag,
 * its left segment or its right segment, then calls initContainer to add one LinearLayout body and
 * initView to fill it for the chosen style. The body's height is fixed by the size type or the
 * coupon style, and each init method keeps the child views it made in fields. Public setters
 * update the stored field and the matching child when the style created it; otherwise most setters
 * just store the value.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.DensityUtils;
import cn.DorteMex.view.RoundCircleDrawable;

public class THDesignTagView extends FrameLayout {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({StyleType.PRIMARY, StyleType.IMAGE, StyleType.DOUBLE_MIX, StyleType.STROKE,
            StyleType.COUPON, StyleType.DOUBLE_TEXT})
    public @interface StyleType {
        int PRIMARY = 0;                //一段文字
        int IMAGE = 1;                  //一个图片
        int DOUBLE_MIX = 2;             //一段文字+一个图片
        int STROKE = 3;                 //描边文字
        int COUPON = 4;                 //优惠券标签
        int DOUBLE_TEXT = 5;            //双段文字
    }

    //标签尺寸
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SizeType.SIZE_13, SizeType.SIZE_15})
    public @interface SizeType {
        int SIZE_13 = 13;
        int SIZE_15 = 15;
    }

    /**
     * Field initializers run after the FrameLayout super constructor returns, so getContext() is
     * already set here. These values are also ready before the constructor body uses DEFAULT_COLOR
     * as an attribute fallback.
     */
    private final int PADDING_LEFT = DensityUtils.dip2px(getContext(), 2);
    private final int PADDING_RIGHT = DensityUtils.dip2px(getContext(), 2);
    private final int DEFAULT_CORNER = DensityUtils.dip2px(getContext(), 2);
    private final int DEFAULT_STROKE_WIDTH = DensityUtils.dip2px(getContext(), 0.5f);
    /**
     * DEFAULT_COLOR is the fallback for text, stroke and most background colors, while
     * DEFAULT_BG_RIGHT_COLOR is only the fallback for the right segment background.
     */
    private final int DEFAULT_COLOR = ContextCompat.getColor(getContext(), R.color.ued_red6);
    private final int DEFAULT_BG_RIGHT_COLOR = ContextCompat.getColor(getContext(), R.color.ued_red2);

    /**
     * The only child of this FrameLayout; every style adds its views to it.
     */
    private LinearLayout mBody;
    private ImageView mImg;
    /**
     * Created only by the DOUBLE_MIX style; setTagBgColorLeft and setTagBgGradientLeft fall back
     * to it when mTvTextLeft is null.
     */
    private RelativeLayout mDoubleMixLeftBody;

    private @StyleType
    int tagStyleType;
    private @SizeType
    int tagSizeType;
    /**
     * -1 means no image, and every place that uses imgRes checks for that value.
     */
    private int imgRes;
    private String text;
    private String textLeft;
    private String textRight;
    private int textColor;
    private int textColorLeft;
    private int textColorRight;
    private int tagStrokeColor;
    private int tagBgColor;
    private int tagBgColorLeft;
    private int tagBgColorRight;
    /**
     * Processed results of getGradientDrawable, null when the attribute is absent, in which case
     * the init methods build a plain colored drawable with getDrawableByColor instead.
     */
    private GradientDrawable tagBgGradient;
    private GradientDrawable tagBgGradientLeft;
    private GradientDrawable tagBgGradientRight;
    private String mIcon;
    /**
     * The view fields stay null for styles that do not create them, which is why every setter
     * checks them for null first.
     */
    private THDesignIconFontTextView mTvIcon;
    private THDesignTextView mTvText;
    private THDesignTextView mTvTextLeft;
    private THDesignTextView mTvTextRight;
    private ImageView mImgDoubleLeft;
    /**
     * Read by the coupon style at build time; setCouponSelect later toggles mTvIcon in whichever
     * style created it.
     */
    private boolean couponSelect;

    public THDesignTagView(Context context) {
        this(context, null);
    }

    public THDesignTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // White color resource, the fallback for PRIMARY text and for the left text segment.
        int tempColor = ContextCompat.getColor(context, R.color.ued_white);

        // attrs is null when the one-argument constructor is used; obtainStyledAttributes then
        // yields the defaults given below.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.THDesignTagView);
        Drawable tagBgDrawable;
        Drawable tagBgDrawableLeft;
        Drawable tagBgDrawableRight;
        try {
            // Read first because the textColor fallback below depends on it.
            tagStyleType = a.getInt(R.styleable.THDesignTagView_tagStyleType, StyleType.PRIMARY);
            tagSizeType = a.getInt(R.styleable.THDesignTagView_tagSizeType, SizeType.SIZE_13);
            imgRes = a.getResourceId(R.styleable.THDesignTagView_tagImage, -1);
            text = a.getString(R.styleable.THDesignTagView_tagText);
            textLeft = a.getString(R.styleable.THDesignTagView_tagTextLeft);
            textRight = a.getString(R.styleable.THDesignTagView_tagTextRight);
            // tagStyleType 0 is PRIMARY, which draws white text on a filled background; every
            // other style falls back to DEFAULT_COLOR.
            textColor = a.getColor(R.styleable.THDesignTagView_tagTextColor, tagStyleType == 0 ? tempColor : DEFAULT_COLOR);
            textColorLeft = a.getColor(R.styleable.THDesignTagView_tagTextColorLeft, tempColor);
            textColorRight = a.getColor(R.styleable.THDesignTagView_tagTextColorRight, DEFAULT_COLOR);
            tagStrokeColor = a.getColor(R.styleable.THDesignTagView_tagStrokeColor, DEFAULT_COLOR);
            tagBgColor = a.getColor(R.styleable.THDesignTagView_tagBgColor, DEFAULT_COLOR);
            tagBgColorLeft = a.getColor(R.styleable.THDesignTagView_tagBgColorLeft, DEFAULT_COLOR);
            tagBgColorRight = a.getColor(R.styleable.THDesignTagView_tagBgColorRight, DEFAULT_BG_RIGHT_COLOR);
            tagBgDrawable = a.getDrawable(R.styleable.THDesignTagView_tagBgGradient);
            tagBgDrawableLeft = a.getDrawable(R.styleable.THDesignTagView_tagBgGradientLeft);
            tagBgDrawableRight = a.getDrawable(R.styleable.THDesignTagView_tagBgGradientRight);
            mIcon = a.getString(R.styleable.THDesignTagView_tagIcon);
            couponSelect = a.getBoolean(R.styleable.THDesignTagView_couponSelect, false);
        } finally {
            // Recycling in finally returns the TypedArray even when reading an attribute throws.
            a.recycle();
        }
        // Runs after the try block because getGradientDrawable may fill with tagBgColor, which
        // must already be read. Type 0 rounds all corners, 1 only the left corners, 2 only the
        // right corners.
        tagBgGradient = getGradientDrawable(tagBgDrawable, 0);
        tagBgGradientLeft = getGradientDrawable(tagBgDrawableLeft, 1);
        tagBgGradientRight = getGradientDrawable(tagBgDrawableRight, 2);

        // initContainer must run before initView, since every init method adds its views to mBody.
        initContainer(context);
        initView(context);
    }

    private void initContainer(Context context) {
        ViewGroup.LayoutParams bodyParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The coupon style has a fixed height of 18; otherwise SIZE_13 gives 13 and any other
        // value, including 15, gives 15, each passed through dip2px.
        if (tagStyleType == StyleType.COUPON) {
            bodyParams.height = DensityUtils.dip2px(context, 18);
        } else {
            bodyParams.height = DensityUtils.dip2px(context, tagSizeType == SizeType.SIZE_13 ? 13 : 15);
        }

        // The width wraps its content, so the tag grows with its text while the height stays
        // fixed; children with MATCH_PARENT height fill that height.
        this.mBody = new LinearLayout(getContext());
        mBody.setLayoutParams(bodyParams);
        mBody.setGravity(Gravity.CENTER_VERTICAL);
        mBody.setLayoutParams(bodyParams);
        addView(mBody);
    }

    private void initView(Context context) {
        // A style value outside the six constants matches no branch and leaves mBody empty.
        if (tagStyleType == StyleType.IMAGE) {
            initImageStyle(context);
        } else if (tagStyleType == StyleType.PRIMARY) {
            initPrimaryStyle(context);
        } else if (tagStyleType == StyleType.DOUBLE_TEXT) {
            initDoubleTxtStyle(context);
        } else if (tagStyleType == StyleType.DOUBLE_MIX) {
            initDoubleMixStyle(context);
        } else if (tagStyleType == StyleType.STROKE) {
            initStrokeStyle(context);
        } else if (tagStyleType == StyleType.COUPON) {
            initCouponStyle(context);
        }
    }

    /**
     * Also run again by setImageRes after the old mImg is removed, so each call creates a fresh
     * ImageView.
     */
    private void initImageStyle(Context context) {
        mImg = new ImageView(context);
        mImg.setScaleType(ImageView.ScaleType.FIT_XY);
        // MATCH_PARENT height makes the image fill the tag's fixed height, while WRAP_CONTENT
        // width follows the scaled bitmap.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mImg.setLayoutParams(imageParams);
        mBody.addView(mImg);

        if (imgRes != -1) {
            mImg.setVisibility(View.VISIBLE);
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), imgRes);
            // Repeats the height chosen in initContainer, so the bitmap already matches the body
            // before FIT_XY stretches it.
            int height = tagSizeType == SizeType.SIZE_13 ? DensityUtils.dip2px(context, 13)
                    : DensityUtils.dip2px(context, 15);
            bitmap = zoomBitMap(bitmap, height);
            RoundCircleDrawable round = new RoundCircleDrawable(bitmap);
            round.setRound(DensityUtils.dip2px(getContext(), 2));
            mImg.setImageDrawable(round);
        } else {
            mImg.setVisibility(View.GONE);
        }
    }

    /**
     * Scales both axes by the same factor, keeping the aspect ratio. For example, a 60x30 bitmap
     * with NewHeight 39 gives a factor of 1.3 and a 78x39 result; the true flag asks for filtering
     * while scaling.
     */
    private Bitmap zoomBitMap(Bitmap bm, int NewHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        int newHeight = NewHeight;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleHeight, scaleHeight);
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0,
                width, height, matrix, true);
        return newbm;
    }

    /**
     * Children are added in order: a RelativeLayout holding the optional image, the icon-font
     * view, then the text. Each one is GONE when its input is absent, so the LinearLayout reserves
     * no space for it.
     */
    private void initPrimaryStyle(Context context) {
        mBody.setPadding(PADDING_LEFT, 0, PADDING_RIGHT, 0);
        if (tagBgGradient == null) {
            // Type 0 rounds all four corners and fills with tagBgColor.
            mBody.setBackground(getDrawableByColor(getContext(), 0));
        } else {
            mBody.setBackground(tagBgGradient);
        }

        //左侧图片区域
        RelativeLayout relativeLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(layoutParams);
        mBody.addView(relativeLayout);

        //图片
        mImgDoubleLeft = new ImageView(context);
        if (imgRes == -1) {
            mImgDoubleLeft.setVisibility(View.GONE);
        } else {
            mImgDoubleLeft.setVisibility(View.VISIBLE);
            // The image is set as the background rather than the source, so it stretches to the
            // view's bounds.
            mImgDoubleLeft.setBackgroundResource(imgRes);
        }
        relativeLayout.addView(mImgDoubleLeft);
        // addView without params gives the child its parent's default params, here
        // RelativeLayout.LayoutParams, so this cast only works after addView; the later casts rely
        // on the same rule.
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) mImgDoubleLeft.getLayoutParams();
        imgParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imgParams.setMarginEnd(DensityUtils.dip2px(getContext(), 1));

        //左侧文字区域
        //1、icon
        mTvIcon = new THDesignIconFontTextView(context);
        if (!TextUtils.isEmpty(mIcon)) {
            mTvIcon.setVisibility(View.VISIBLE);
            mTvIcon.setText(mIcon);
        } else {
            mTvIcon.setVisibility(View.GONE);
        }
        mTvIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, tagSizeType == SizeType.SIZE_13 ? 10 : 12);
        mTvIcon.setTextColor(context.getResources().getColor(R.color.ued_white));
        mBody.addView(mTvIcon);
        // Here mTvIcon sits directly in mBody, a LinearLayout, so its params are
        // LinearLayout.LayoutParams, unlike in DOUBLE_MIX where it sits in a RelativeLayout.
        LinearLayout.LayoutParams icon = (LinearLayout.LayoutParams) mTvIcon.getLayoutParams();
        icon.setMarginEnd(DensityUtils.dip2px(getContext(), 1));
        //2、text
        mTvText = new THDesignTextView(context);
        if (!TextUtils.isEmpty(text)) {
            mTvText.setVisibility(View.VISIBLE);
            mTvText.setText(text);
        } else {
            mTvText.setVisibility(View.GONE);
        }
        // 9 sp for SIZE_13 and 10 sp otherwise, one step smaller than the icon's 10 or 12 sp.
        mTvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, tagSizeType == SizeType.SIZE_13 ? 9 : 10);
        mTvText.setLineHeightDp(10);
        mTvText.setTextColor(textColor);
        mBody.addView(mTvText);
    }

    /**
     * Two text segments sit side by side. The left one is rounded only on its left corners and the
     * right one only on its right corners, so together they form one shape with a square seam in
     * the middle.
     */
    private void initDoubleTxtStyle(Context context) {
        // The same LayoutParams instance is set on both TextViews, so changing it later changes
        // both.
        LinearLayout.LayoutParams singleTxtParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        //左侧文字
        mTvTextLeft = new THDesignTextView(context);
        if (TextUtils.isEmpty(textLeft)) {
            mTvTextLeft.setVisibility(View.GONE);
        } else {
            mTvTextLeft.setVisibility(View.VISIBLE);
            mTvTextLeft.setText(textLeft);
        }
        mTvTextLeft.setGravity(Gravity.CENTER_VERTICAL);
        mTvTextLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, tagSizeType == SizeType.SIZE_13 ? 9 : 10);
        mTvTextLeft.setTextColor(textColorLeft);
        // A gradient attribute takes priority over the left background color.
        mTvTextLeft.setBackground(tagBgGradientLeft == null ? getDrawableByColor(context, 1) : tagBgGradientLeft);
        mTvTextLeft.setPadding(PADDING_LEFT, 0, PADDING_RIGHT, 0);
        mTvTextLeft.setLayoutParams(singleTxtParams);
        mBody.addView(mTvTextLeft);

        //右侧文字
        mTvTextRight = new THDesignTextView(context);
        if (TextUtils.isEmpty(textRight)) {
            mTvTextRight.setVisibility(View.GONE);
        } else {
            mTvTextRight.setVisibility(View.VISIBLE);
            mTvTextRight.setText(textRight);
        }
        mTvTextRight.setGravity(Gravity.CENTER_VERTICAL);
        mTvTextRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, tagSizeType == SizeType.SIZE_13 ? 9 : 10);
        mTvTextRight.setTextColor(textColorRight);
        mTvTextRight.setBackground(tagBgGradientRight == null ? getDrawableByColor(context, 2) : tagBgGradientRight);
        mTvTextRight.setPadding(PADDING_LEFT, 0, PADDING_RIGHT, 0);
        mTvTextRight.setLayoutParams(singleTxtParams);
        mBody.addView(mTvTextRight);
    }

    /**
     * The left part is a RelativeLayout with its own background holding the image and the icon.
     * Both are only centered vertically and not placed relative to each other, so when both are
     * visible they overlap at its left edge.
     */
    private void initDoubleMixStyle(Context context) {
        mDoubleMixLeftBody = new RelativeLayout(context);
        mDoubleMixLeftBody.setBackground(tagBgGradientLeft == null ? getDrawableByColor(getContext(), 1) : tagBgGradientLeft);
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mDoubleMixLeftBody.setLayoutParams(leftParams);
        mDoubleMixLeftBody.setPadding(PADDING_LEFT, 0, PADDING_RIGHT, 0);
        mBody.addView(mDoubleMixLeftBody);

        //图片
        mImgDoubleLeft = new ImageView(context);
        if (imgRes == -1) {
            mImgDoubleLeft.setVisibility(View.GONE);
        } else {
            mImgDoubleLeft.setVisibility(View.VISIBLE);
            mImgDoubleLeft.setBackgroundResource(imgRes);
        }
        mDoubleMixLeftBody.addView(mImgDoubleLeft);
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) mImgDoubleLeft.getLayoutParams();
        imgParams.addRule(RelativeLayout.CENTER_VERTICAL);
        //icon
        mTvIcon = new THDesignIconFontTextView(context);
        if (!TextUtils.isEmpty(mIcon)) {
            mTvIcon.setVisibility(View.VISIBLE);
            mTvIcon.setText(mIcon);
        } else {
            mTvIcon.setVisibility(View.GONE);
        }
        mTvIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, tagSizeType == SizeType.SIZE_13 ? 10 : 12);
        mTvIcon.setTextColor(context.getResources().getColor(R.color.ued_white));
        mDoubleMixLeftBody.addView(mTvIcon);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvIcon.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        //右侧文字
        mTvTextRight = new THDesignTextView(context);
        if (TextUtils.isEmpty(textRight)) {
            mTvTextRight.setVisibility(View.GONE);
        } else {
            mTvTextRight.setVisibility(View.VISIBLE);
            mTvTextRight.setText(textRight);
        }
        mTvTextRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, tagSizeType == SizeType.SIZE_13 ? 9 : 10);
        mTvTextRight.setTextColor(textColorRight);
        // The right segment keeps square left corners so that it joins the left body without a gap
        // in the rounding.
        mTvTextRight.setBackground(tagBgGradientRight == null ? getDrawableByColor(context, 2) : tagBgGradientRight);
        mTvTextRight.setPadding(PADDING_LEFT, 0, PADDING_RIGHT, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mTvTextRight.setLayoutParams(params);
        mTvTextRight.setGravity(Gravity.CENTER_VERTICAL);
        mBody.addView(mTvTextRight);
    }

    /**
     * The stroke drawable gets no fill color, so only the outline in tagStrokeColor shows behind
     * the text.
     */
    private void initStrokeStyle(Context context) {
        mBody.setPadding(PADDING_LEFT, 0, PADDING_RIGHT, 0);
        mBody.setBackground(getDrawableStroke(context));
        mTvText = new THDesignTextView(context);
        if (!TextUtils.isEmpty(text)) {
            mTvText.setVisibility(View.VISIBLE);
            mTvText.setText(text);
        } else {
            mTvText.setVisibility(View.GONE);
        }
        mTvText.setTextSize(tagSizeType == SizeType.SIZE_13 ? 9 : 10);
        mTvText.setLineHeightDp(10);
        mTvText.setTextColor(textColor);
        mBody.addView(mTvText);
    }

    /**
     * The coupon is a RelativeLayout with a left background 4 wide, then the optional select icon
     * and the text, and a right background stretched from the left piece to the text's end. text
     * and couponSelect are the only attributes it reads; its colors and sizes are fixed.
     */
    private void initCouponStyle(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout couponLayout = new RelativeLayout(context);
        couponLayout.setLayoutParams(layoutParams);
        mBody.addView(couponLayout);

        //优惠券左侧背景
        ImageView leftBg = new ImageView(context);
        // Resource ids are needed because the RIGHT_OF and ALIGN_END rules below refer to views by
        // id.
        leftBg.setId(R.id.coupon_bg_left);
        leftBg.setBackgroundResource(R.drawable.icon_tag_coupon_left);
        couponLayout.addView(leftBg);
        RelativeLayout.LayoutParams leftBgP = (RelativeLayout.LayoutParams) leftBg.getLayoutParams();
        leftBgP.width = DensityUtils.dip2px(context, 4);

        //优惠券右侧背景
        ImageView rightBg = new ImageView(context);
        rightBg.setBackgroundResource(R.drawable.icon_tag_coupon_right);
        // Added before the icon and text so it is drawn beneath them; its rules are set at the
        // end, once mTvText has an id.
        couponLayout.addView(rightBg);

        //文字区域
        mTvIcon = new THDesignIconFontTextView(context);
        mTvIcon.setId(R.id.coupon_icon_select);
        if (couponSelect) {
            mTvIcon.setVisibility(View.VISIBLE);
        } else {
            mTvIcon.setVisibility(View.GONE);
        }
        mTvIcon.setText(context.getResources().getString(R.string.icon_font_select));
        mTvIcon.setTextSize(10);
        mTvIcon.setTextColor(context.getResources().getColor(R.color.ued_red6));
        couponLayout.addView(mTvIcon);
        RelativeLayout.LayoutParams icon = (RelativeLayout.LayoutParams) mTvIcon.getLayoutParams();
        icon.setMargins(PADDING_LEFT, 0, 0, 0);
        // When the icon is GONE, RelativeLayout follows the hidden view's own RIGHT_OF rule, so
        // the text then sits right after leftBg.
        icon.addRule(RelativeLayout.RIGHT_OF, leftBg.getId());
        icon.addRule(RelativeLayout.CENTER_VERTICAL);

        mTvText = new THDesignTextView(context);
        mTvText.setId(R.id.coupon_txt);
        if (!TextUtils.isEmpty(text)) {
            mTvText.setVisibility(View.VISIBLE);
            mTvText.setText(text);
        } else {
            mTvText.setVisibility(View.GONE);
        }
        mTvText.setTextSize(10);
        mTvText.setFontWeight(1);
        mTvText.setLineHeightDp(14);
        mTvText.setTextColor(context.getResources().getColor(R.color.ued_red6));
        // The left padding uses the PADDING_RIGHT value, and the right padding of 4 keeps the text
        // clear of the right edge of the background.
        mTvText.setPadding(PADDING_RIGHT, 0, DensityUtils.dip2px(context, 4), 0);
        couponLayout.addView(mTvText);
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) mTvText.getLayoutParams();
        textParams.addRule(RelativeLayout.RIGHT_OF, mTvIcon.getId());
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);

        RelativeLayout.LayoutParams rightBgP = (RelativeLayout.LayoutParams) rightBg.getLayoutParams();
        rightBgP.addRule(RelativeLayout.RIGHT_OF, leftBg.getId());
        // With both RIGHT_OF and ALIGN_END set, the right background's width runs from leftBg's
        // right edge to the text's end, padding included, so it grows with the text.
        rightBgP.addRule(RelativeLayout.ALIGN_END, mTvText.getId());
        rightBgP.addRule(RelativeLayout.CENTER_VERTICAL);
    }

    /**
     * A GradientDrawable argument is kept as the same instance and its corner radii are
     * overwritten; any other drawable is replaced by a new one filled with tagBgColor, whatever
     * the type. The radii array holds x and y pairs for top-left, top-right, bottom-right and
     * bottom-left, so with DEFAULT_CORNER at 4 px, type 1 gives {4,4,0,0,0,0,4,4}.
     */
    private GradientDrawable getGradientDrawable(Drawable tagBgDrawable, int type) {
        if (tagBgDrawable == null) return null;
        GradientDrawable gd;
        if (tagBgDrawable instanceof GradientDrawable) {
            gd = (GradientDrawable) tagBgDrawable;
        } else {
            gd = new GradientDrawable();
            gd.setColor(tagBgColor);
        }
        float ltRadius = type == 2 ? 0 : DEFAULT_CORNER;
        float rtRadius = type == 1 ? 0 : DEFAULT_CORNER;
        float rbRadius = type == 1 ? 0 : DEFAULT_CORNER;
        float lbRadius = type == 2 ? 0 : DEFAULT_CORNER;
        gd.setCornerRadii(new float[]{ltRadius, ltRadius, rtRadius, rtRadius, rbRadius, rbRadius, lbRadius, lbRadius});
        return gd;
    }

    /**
     * Uses the same corner rule as getGradientDrawable; type 0 takes tagBgColor, 1 takes
     * tagBgColorLeft, and any other value takes tagBgColorRight.
     */
    private GradientDrawable getDrawableByColor(Context context, int type) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        float ltRadius = type == 2 ? 0 : DEFAULT_CORNER;
        float rtRadius = type == 1 ? 0 : DEFAULT_CORNER;
        float rbRadius = type == 1 ? 0 : DEFAULT_CORNER;
        float lbRadius = type == 2 ? 0 : DEFAULT_CORNER;
        gradientDrawable.setCornerRadii(new float[]{ltRadius, ltRadius, rtRadius, rtRadius, rbRadius, rbRadius, lbRadius, lbRadius});
        if (type == 0)
            gradientDrawable.setColor(tagBgColor);
        else if (type == 1)
            gradientDrawable.setColor(tagBgColorLeft);
        else
            gradientDrawable.setColor(tagBgColorRight);
        return gradientDrawable;
    }

    /**
     * Rounds all four corners and draws an outline DEFAULT_STROKE_WIDTH wide in tagStrokeColor.
     */
    private GradientDrawable getDrawableStroke(Context context) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(DEFAULT_CORNER);
        gradientDrawable.setStroke(DEFAULT_STROKE_WIDTH, tagStrokeColor);
        return gradientDrawable;
    }

    /**
     * Null or empty text is ignored, so this cannot clear the label. The view is made visible
     * because init may have hidden it; mTvText exists only in the PRIMARY, STROKE and COUPON
     * styles.
     */
    public void setText(String text) {
        if (TextUtils.isEmpty(text)) return;
        this.text = text;
        if (mTvText != null) {
            mTvText.setText(text);
            mTvText.setVisibility(View.VISIBLE);
        }
    }

    public void setTextLeft(String textLeft) {
        if (TextUtils.isEmpty(textLeft)) return;
        this.textLeft = textLeft;
        if (mTvTextLeft != null) {
            mTvTextLeft.setText(textLeft);
            mTvTextLeft.setVisibility(View.VISIBLE);
        }
    }

    public void setTextRight(String textRight) {
        if (TextUtils.isEmpty(textRight)) return;
        this.textRight = textRight;
        if (mTvTextRight != null) {
            mTvTextRight.setText(textRight);
            mTvTextRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the IMAGE style creates mImg, so other styles return without storing the value.
     * Removing the old view first keeps just one image in mBody, and passing -1 leaves a hidden
     * one.
     */
    public void setImageRes(int imgRes) {
        if (mImg == null) {
            return;
        }
        this.imgRes = imgRes;
        // 替换旧图片，避免重复添加
        mBody.removeView(mImg);
        initImageStyle(getContext());
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        if (mTvText != null)
            mTvText.setTextColor(textColor);
    }

    public void setTextColorLeft(int textColorLeft) {
        this.textColorLeft = textColorLeft;
        if (mTvTextLeft != null)
            mTvTextLeft.setTextColor(textColorLeft);
    }

    public void setTextColorRight(int textColorRight) {
        this.textColorRight = textColorRight;
        if (mTvTextRight != null)
            mTvTextRight.setTextColor(textColorRight);
    }

    /**
     * Only PRIMARY is repainted, and the new color drawable replaces any gradient set earlier.
     */
    public void setTagBgColor(int tagBgColor) {
        this.tagBgColor = tagBgColor;
        if (tagStyleType == StyleType.PRIMARY)
            mBody.setBackground(getDrawableByColor(getContext(), 0));
    }

    /**
     * mTvTextLeft exists only in DOUBLE_TEXT and mDoubleMixLeftBody only in DOUBLE_MIX, so at most
     * one branch applies.
     */
    public void setTagBgColorLeft(int tagBgColorLeft) {
        this.tagBgColorLeft = tagBgColorLeft;
        if (mTvTextLeft != null)
            mTvTextLeft.setBackground(getDrawableByColor(getContext(), 1));
        else if (mDoubleMixLeftBody != null)
            mDoubleMixLeftBody.setBackground(getDrawableByColor(getContext(), 1));
    }

    public void setTagBgColorRight(int tagBgColorRight) {
        this.tagBgColorRight = tagBgColorRight;
        if (mTvTextRight != null)
            mTvTextRight.setBackground(getDrawableByColor(getContext(), 2));
    }

    /**
     * The identity check compares against the stored processed drawable; because
     * getGradientDrawable returns the same GradientDrawable it receives, passing that instance
     * again returns early. Passing null makes getGradientDrawable return null, so PRIMARY loses
     * its background.
     */
    public void setTagBgGradient(GradientDrawable tagBgGradient) {
        if (this.tagBgGradient == tagBgGradient) return;
        this.tagBgGradient = tagBgGradient;
        this.tagBgGradient = getGradientDrawable(tagBgGradient, 0);
        if (tagStyleType == StyleType.PRIMARY)
            mBody.setBackground(this.tagBgGradient);
    }

    /**
     * The caller's drawable gets left-only corners, and it is applied to whichever left view the
     * style created.
     */
    public void setTagBgGradientLeft(GradientDrawable tagBgGradientLeft) {
        if (this.tagBgGradientLeft == tagBgGradientLeft) return;
        this.tagBgGradientLeft = tagBgGradientLeft;
        this.tagBgGradientLeft = getGradientDrawable(tagBgGradientLeft, 1);
        if (mTvTextLeft != null)
            mTvTextLeft.setBackground(this.tagBgGradientLeft);
        else if (mDoubleMixLeftBody != null)
            mDoubleMixLeftBody.setBackground(this.tagBgGradientLeft);
    }

    /**
     * mTvTextRight exists in the DOUBLE_TEXT and DOUBLE_MIX styles; in others only the field
     * changes.
     */
    public void setTagBgGradientRight(GradientDrawable tagBgGradientRight) {
        if (this.tagBgGradientRight == tagBgGradientRight) return;
        this.tagBgGradientRight = tagBgGradientRight;
        this.tagBgGradientRight = getGradientDrawable(tagBgGradientRight, 2);
        if (mTvTextRight != null)
            mTvTextRight.setBackground(this.tagBgGradientRight);
    }

    /**
     * The stroke drawable is rebuilt from the stored color, and only the STROKE style shows it.
     */
    public void setTagStrokeColor(int tagStrokeColor) {
        this.tagStrokeColor = tagStrokeColor;
        if (tagStyleType == StyleType.STROKE)
            mBody.setBackground(getDrawableStroke(getContext()));
    }

    /**
     * mTvIcon is created by PRIMARY, DOUBLE_MIX and COUPON, so in the first two this toggles their
     * icon-font view as well.
     */
    public void setCouponSelect(boolean select) {
        this.couponSelect = select;
        if (mTvIcon != null)
            mTvIcon.setVisibility(couponSelect ? View.VISIBLE : View.GONE);
    }
}

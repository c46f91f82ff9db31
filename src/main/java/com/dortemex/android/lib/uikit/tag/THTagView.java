/*
 * A single-row tag widget that shows an optional left icon text, a one-line label and an optional
 * right icon text over a background drawn by THUiKitShapeUtil. The background comes from a fill
 * color, a border width and color, and either one radius or four corner radii. Construction reads
 * styled attributes, inflates the child layout, applies the height and color presets, and then
 * lets explicitly set attributes override those presets before drawing the background, text and
 * padding. The fluent setters update the shared fields and redraw the background or child views
 * right away. mShowRightIcon, set by setRightIcon, controls right-icon sizing, its click listener
 * and which padding layout is used.
 */
package com.dortemex.android.lib.uikit.tag;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.tag.enumtype.THTagColorType;
import com.dortemex.android.lib.uikit.tag.enumtype.THTagHeightType;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

@Deprecated
public class THTagView extends LinearLayout {
    /**
     * Assigned only when init receives both a non-null context and non-null attributes; otherwise
     * it stays null.
     */
    private Context mContext;
    private TextView mTvTagIconLeft;
    private TextView mTvTagIconRight;
    private TextView mTvTagText;

    /**
     * Raw enum ordinals read from XML; init turns them into THTagColorType and THTagHeightType
     * through getType.
     */
    private int mColorType = 0;
    private int mHeightType = 0;
    /**
     * Uniform corner radius in pixels, or -1 to mean the four corner fields below are drawn
     * instead.
     */
    private int mRadius;
    /**
     * Per-corner radii in pixels; updateTagBackground reads them only while mRadius is -1.
     */
    private int mTopLeftRadius;
    private int mTopRightRadius;
    private int mBottomLeftRadius;
    private int mBottomRightRadius;
    private int mTagBorderWidth;
    private int mTagBorderColor;

    /**
     * Starts from the setColorType preset and can be replaced by the tagFillColor attribute or by
     * the setters.
     */
    private int mTagFillColor;
    private int mTagTextColor;
    /**
     * Gap between the label and an icon, set by setHeightType; updatePadding uses it as the right
     * icon's start padding.
     */
    private int mPaddingBetweenTextAndIcon;


    private String mTagText;
    /**
     * Icon strings are shown as plain text in the icon TextViews; null or empty hides the matching
     * icon.
     */
    private String mLeftIcon;
    private String mRightIcon;

    /**
     * True only while the right icon is visible; setRightIcon keeps it in step with that view's
     * visibility.
     */
    private boolean mShowRightIcon = false;

    public THTagView(Context context) {
        this(context, null);
    }

    public THTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so init runs exactly once for every instance.
     */
    public THTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    /**
     * Public, so calling it again would inflate the child layout a second time into this view.
     */
    public void init(Context context, AttributeSet attrs) {
        // These locals hold attribute values until the presets have been applied; a value of 0
        // means the attribute was not set.
        int tagTextSize = 0;
        int tagLeftIconSize = 0;
        int tagRightIconSize = 0;
        int tagBorderColor = 0;
        int tagFillColor = 0;
        int tagTextColor = 0;
        // A view built in code (attrs null) skips this block, so mRadius stays 0 and both presets
        // resolve from ordinal 0.
        if (context != null && attrs != null) {
            mContext = context;
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THTagView);
            if (typedArray != null) {
                mColorType = typedArray.getInt(R.styleable.THTagView_colorType, 0);
                mHeightType = typedArray.getInt(R.styleable.THTagView_heightType, 0);
                // Defaults to 2dp in pixels; for example, at density 3.0 that is 6px.
                mRadius = typedArray.getDimensionPixelOffset(R.styleable.THTagView_radius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
                mTopLeftRadius = typedArray.getDimensionPixelOffset(R.styleable.THTagView_topLeftRadius, 0);
                mTopRightRadius = typedArray.getDimensionPixelOffset(R.styleable.THTagView_topRightRadius, 0);
                mBottomLeftRadius = typedArray.getDimensionPixelOffset(R.styleable.THTagView_bottomLeftRadius, 0);
                mBottomRightRadius = typedArray.getDimensionPixelOffset(R.styleable.THTagView_bottomRightRadius, 0);
                mTagBorderWidth = typedArray.getDimensionPixelOffset(R.styleable.THTagView_tagBorderWidth, 0);
                tagBorderColor = typedArray.getColor(R.styleable.THTagView_tagBorderColor, 0);
                tagFillColor = typedArray.getColor(R.styleable.THTagView_tagFillColor, 0);
                tagTextColor = typedArray.getColor(R.styleable.THTagView_tagTextColor, 0);
                // Divides the pixel size by scaledDensity so it can be passed back as sp through
                // setTextSize(int). For example, 12sp at scaledDensity 3 gives 36px, then 36/3 =
                // 12; fractions are truncated.
                tagLeftIconSize = (int) (typedArray.getDimension(R.styleable.THTagView_tagLeftIconSize, 0) / getResources().getDisplayMetrics().scaledDensity);
                tagRightIconSize = (int) (typedArray.getDimension(R.styleable.THTagView_tagRightIconSize, 0) / getResources().getDisplayMetrics().scaledDensity);
                tagTextSize = (int) (typedArray.getDimension(R.styleable.THTagView_tagTextSize, 0) / getResources().getDisplayMetrics().scaledDensity);
                mTagText = typedArray.getString(R.styleable.THTagView_tagText);
                mLeftIcon = typedArray.getString(R.styleable.THTagView_leftIcon);
                mRightIcon = typedArray.getString(R.styleable.THTagView_rightIcon);
                typedArray.recycle();
            }
        }
        // Inflating with attachToRoot true adds the children to this layout; it must come before
        // the findViewById calls.
        LayoutInflater.from(context).inflate(R.layout.uikit_tuhu_layout_tag_view, this, true);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        mTvTagIconLeft = findViewById(R.id.tv_utltv_tag_icon_left);
        mTvTagIconRight = findViewById(R.id.tv_utltv_tag_icon_right);
        mTvTagText = findViewById(R.id.tv_utltv_tag_text);

        mTvTagText.setMaxLines(1);
        mTvTagText.setEllipsize(TextUtils.TruncateAt.END);
        mTvTagText.setIncludeFontPadding(false);
        // Sets mShowRightIcon before setHeightType runs; otherwise setTagRightIconSize would skip
        // the right icon and keep its preset size from being applied.
        setRightIcon(this.mRightIcon);
        // The presets run first, so the attribute values below override them. setColorType also
        // draws the background and text color using preset values.
        setHeightType(THTagHeightType.getType(mHeightType));
        setColorType(THTagColorType.getType(mColorType));

        // Any positive corner attribute switches to per-corner mode and discards the radius
        // attribute; corners left at 0 are drawn square.
        if (mTopLeftRadius > 0 || mTopRightRadius > 0 || mBottomLeftRadius > 0 || mBottomRightRadius > 0) {
            mRadius = -1;
        }
        // A color attribute of 0 (fully transparent) counts as unset, so it cannot replace the
        // preset color.
        if (tagBorderColor != 0) {
            this.mTagBorderColor = tagBorderColor;
        }
        if (tagFillColor != 0) {
            this.mTagFillColor = tagFillColor;
        }
        if (tagTextColor != 0) {
            this.mTagTextColor = tagTextColor;
        }
        // Explicit sizes replace the sizes set by the height preset.
        if (tagTextSize != 0) {
            setTagTextSize(tagTextSize);
        }
        if (tagLeftIconSize != 0) {
            setTagLeftIconSize(tagLeftIconSize);
        }
        if (tagRightIconSize != 0) {
            setTagRightIconSize(tagRightIconSize);
        }
        // Redraws with the overridden colors and radii, because setColorType drew the background
        // with the preset values only.
        updateTagBackground();
        setTagTextColor(this.mTagTextColor);
        setLeftIcon(this.mLeftIcon);
        setRightIcon(this.mRightIcon);
        setTagText(this.mTagText);
        // Must run last because it depends on mShowRightIcon and mPaddingBetweenTextAndIcon, which
        // are set by the calls above.
        updatePadding();
    }

    /**
     * Keeps any padding the view already has and replaces each zero side with a default. Start
     * padding defaults to 4dp.
     */
    private void updatePadding() {
        int paddingHorizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        int paddingStart = getPaddingStart() == 0 ? paddingHorizontal : getPaddingStart();
        int paddingTop = 0;
        int paddingEnd;
        int paddingBottom;
        // When the right icon is shown, the icon view takes the end, top and bottom padding (7dp
        // vertical by default), while the tag itself gets 0 on those sides. At density 2, that
        // gives the icon 14px top and bottom and 8px end.
        if (mTvTagIconRight != null && mTvTagText != null && mShowRightIcon) {
            // The right icon takes over the end and vertical padding of the tag
            int tempPaddingVertical = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics());
            int tempPaddingTop = getPaddingTop() == 0 ? tempPaddingVertical : getPaddingTop();
            int tempPaddingEnd = getPaddingEnd() == 0 ? paddingHorizontal : getPaddingEnd();
            int tempPaddingBottom = getPaddingBottom() == 0 ? tempPaddingVertical : getPaddingBottom();
            mTvTagIconRight.setPadding(mPaddingBetweenTextAndIcon, tempPaddingTop, tempPaddingEnd, tempPaddingBottom);
            paddingEnd = 0;
            paddingBottom = 0;
        } else {
            // Without a right icon, the tag uses 3dp top and bottom and 4dp end; at density 2,
            // that is 6px and 8px.
            int paddingVertical = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
            paddingEnd = getPaddingEnd() == 0 ? paddingHorizontal : getPaddingEnd();
            paddingTop = getPaddingTop() == 0 ? paddingVertical : getPaddingTop();
            paddingBottom = getPaddingBottom() == 0 ? paddingVertical : getPaddingBottom();
        }
        setPadding(
                paddingStart,
                paddingTop,
                paddingEnd,
                paddingBottom
        );
    }

    private void updateTagBackground() {
        GradientDrawable drawable = null;
        if (mRadius == -1) {
            // GradientDrawable order: an x,y pair for each corner, going clockwise from top-left:
            // top-left, top-right, bottom-right, bottom-left.
            float[] radii = {
                    mTopLeftRadius,
                    mTopLeftRadius,
                    mTopRightRadius,
                    mTopRightRadius,
                    mBottomRightRadius,
                    mBottomRightRadius,
                    mBottomLeftRadius,
                    mBottomLeftRadius
            };
            drawable = THUiKitShapeUtil.getDrawable(radii, mTagFillColor, mTagBorderWidth, mTagBorderColor);
        } else {
            drawable = THUiKitShapeUtil.getDrawable(this.mRadius, mTagFillColor, mTagBorderWidth, mTagBorderColor);
        }
        setBackground(drawable);
    }

    /**
     * HEIGHT_16 sets a 2dp gap, text size 10 and icon sizes 9/9. HEIGHT_18 sets a 4dp gap, text
     * size 12 and icon sizes 12/11; all sizes are in sp.
     */
    public THTagView setHeightType(THTagHeightType thTagHeightType) {
        int iconTextSize = 0;
        int tagTextSize = 0;
        int tagLeftIconSize = 0;
        int tagRightIconSize = 0;

        if (mTvTagIconLeft != null && mTvTagIconRight != null) {
            if (thTagHeightType == THTagHeightType.HEIGHT_16) {
                iconTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
                tagTextSize = 10;
                tagLeftIconSize = 9;
                tagRightIconSize = 9;
            } else if (thTagHeightType == THTagHeightType.HEIGHT_18) {
                iconTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
                tagTextSize = 12;
                tagLeftIconSize = 12;
                tagRightIconSize = 11;
            }
            // Null leaves padding and sizes untouched, but the gap below is still reset to 0.
            if (thTagHeightType != null) {
                mTvTagIconLeft.setPadding(0, 0, iconTextSize, 0);
                mTvTagIconRight.setPadding(iconTextSize, 0, 0, 0);
                setTagTextSize(tagTextSize);
                // The right icon size is applied only if the right icon is already shown (see
                // setTagRightIconSize).
                setTagLeftIconSize(tagLeftIconSize);
                setTagRightIconSize(tagRightIconSize);
            }
            mPaddingBetweenTextAndIcon = iconTextSize;
        }
        return this;
    }

    /**
     * Each preset uses the same light shade for fill and border and a darker shade for the text.
     * Null keeps the current colors but still reapplies them and redraws.
     */
    public THTagView setColorType(THTagColorType thTagColorType) {
        int fillColor = 0;
        int borderColor = 0;
        int textColor = 0;
        if (thTagColorType == THTagColorType.BLUE) {
            fillColor = getResources().getColor(R.color.blue50);
            borderColor = getResources().getColor(R.color.blue50);
            textColor = getResources().getColor(R.color.blue500);
        } else if (thTagColorType == THTagColorType.ORANGE) {
            fillColor = getResources().getColor(R.color.orange50);
            borderColor = getResources().getColor(R.color.orange50);
            textColor = getResources().getColor(R.color.orange500);
        } else if (thTagColorType == THTagColorType.RED) {
            fillColor = getResources().getColor(R.color.red50);
            borderColor = getResources().getColor(R.color.red50);
            textColor = getResources().getColor(R.color.red400);
        } else if (thTagColorType == THTagColorType.GREEN) {
            fillColor = getResources().getColor(R.color.green50);
            borderColor = getResources().getColor(R.color.green50);
            textColor = getResources().getColor(R.color.green500);
        } else if (thTagColorType == THTagColorType.GRAY) {
            fillColor = getResources().getColor(R.color.gray50);
            borderColor = getResources().getColor(R.color.gray50);
            textColor = getResources().getColor(R.color.gray400);
        }
        if (thTagColorType != null) {
            this.mTagFillColor = fillColor;
            this.mTagBorderColor = borderColor;
            this.mTagTextColor = textColor;
        }
        setTagTextColor(this.mTagTextColor);
        updateTagBackground();
        return this;
    }

    /**
     * Each single-corner setter converts dp to px and switches to per-corner mode. The other
     * corners keep their stored values, which are 0 unless set before. For example,
     * setTopLeftRadius(4) at density 2 gives 8px on that corner only.
     */
    public THTagView setTopLeftRadius(int radius) {
        mRadius = -1;
        mTopLeftRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, getResources().getDisplayMetrics());
        updateTagBackground();
        return this;
    }

    public THTagView setTopRightRadius(int radius) {
        mRadius = -1;
        mTopRightRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, getResources().getDisplayMetrics());
        updateTagBackground();
        return this;
    }

    public THTagView setBottomRightRadius(int radius) {
        mRadius = -1;
        mBottomRightRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, getResources().getDisplayMetrics());
        updateTagBackground();
        return this;
    }

    public THTagView setBottomLeftRadius(int radius) {
        mRadius = -1;
        mBottomLeftRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, getResources().getDisplayMetrics());
        updateTagBackground();
        return this;
    }


    /**
     * Arguments follow the drawable's clockwise order, starting at top-left; each value is in dp.
     */
    public THTagView setRadius(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        mRadius = -1;
        mTopLeftRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topLeft, getResources().getDisplayMetrics());
        mTopRightRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topRight, getResources().getDisplayMetrics());
        mBottomRightRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomRight, getResources().getDisplayMetrics());
        mBottomLeftRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomLeft, getResources().getDisplayMetrics());
        updateTagBackground();
        return this;
    }

    /**
     * Returns to uniform mode without clearing the corner fields, so a later corner setter brings
     * back their old values.
     */
    public THTagView setRadius(int radius) {
        mRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, getResources().getDisplayMetrics());
        updateTagBackground();
        return this;
    }

    /**
     * Width is in dp, converted to px and truncated.
     */
    public THTagView setBorderWidth(int width) {
        mTagBorderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
        updateTagBackground();
        return this;
    }

    /**
     * The float overload allows fractional dp; for example, 0.5dp at density 3 gives 1.5, which
     * truncates to 1px.
     */
    public THTagView setBorderWidth(float width) {
        mTagBorderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
        updateTagBackground();
        return this;
    }

    /**
     * Takes a resolved ARGB color, not a resource id.
     */
    public THTagView setBorderColor(int color) {
        this.mTagBorderColor = color;
        updateTagBackground();
        return this;
    }

    public THTagView setFillColor(int fillColor) {
        this.mTagFillColor = fillColor;
        updateTagBackground();
        return this;
    }


    /**
     * Sets every background property in one call, in dp and ARGB, and returns to uniform-radius
     * mode.
     */
    public THTagView setTagBackground(int radius, int fillColor, int borderColor, float borderWidth) {
        mRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, getResources().getDisplayMetrics());
        this.mTagFillColor = fillColor;
        this.mTagBorderColor = borderColor;
        this.mTagBorderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth, getResources().getDisplayMetrics());
        updateTagBackground();
        return this;
    }

    public THTagView setTagBackground(int radius, int fillColor, int borderColor, int borderWidth) {
        mRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, getResources().getDisplayMetrics());
        this.mTagFillColor = fillColor;
        this.mTagBorderColor = borderColor;
        this.mTagBorderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth, getResources().getDisplayMetrics());
        updateTagBackground();
        return this;
    }

    /**
     * Leaves the current radius mode and values as they are.
     */
    public THTagView setTagBackground(int fillColor, int borderColor, int borderWidth) {
        this.mTagFillColor = fillColor;
        this.mTagBorderColor = borderColor;
        this.mTagBorderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth, getResources().getDisplayMetrics());
        updateTagBackground();
        return this;
    }

    public THTagView setTagBackground(int fillColor, int borderColor, float borderWidth) {
        this.mTagFillColor = fillColor;
        this.mTagBorderColor = borderColor;
        this.mTagBorderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth, getResources().getDisplayMetrics());
        updateTagBackground();
        return this;
    }

    /**
     * One color is applied to both icons and the label. It is stored only when all three child
     * views exist.
     */
    public THTagView setTagTextColor(int textColor) {
        if ((mTvTagText != null && mTvTagIconLeft != null && mTvTagIconRight != null)
        ) {
            this.mTagTextColor = textColor;
            mTvTagIconLeft.setTextColor(mTagTextColor);
            mTvTagIconRight.setTextColor(mTagTextColor);
            mTvTagText.setTextColor(mTagTextColor);
        }
        return this;
    }

    /**
     * TextView.setTextSize(float) reads the value as sp.
     */
    public THTagView setTagTextSize(int textSize) {
        if (mTvTagText != null) {
            mTvTagText.setTextSize(textSize);
        }
        return this;
    }

    /**
     * Null is ignored and keeps the previous label; an empty string clears it.
     */
    public THTagView setTagText(String text) {
        if (mTvTagText != null && text != null) {
            mTagText = text;
            mTvTagText.setText(mTagText);
        }
        return this;
    }

    /**
     * Null or empty hides the icon but keeps the last non-empty value stored in mLeftIcon.
     */
    public THTagView setLeftIcon(String font) {
        if (mTvTagIconLeft != null) {
            if (font != null && !"".equals(font)) {
                mLeftIcon = font;
                mTvTagIconLeft.setText(mLeftIcon);
                mTvTagIconLeft.setVisibility(VISIBLE);
            } else {
                mTvTagIconLeft.setVisibility(GONE);
            }
        }
        return this;
    }

    /**
     * Only init calls updatePadding, so showing or hiding the right icon later does not move the
     * padding between the tag and the icon.
     */
    public THTagView setRightIcon(String font) {
        if (mTvTagIconRight != null) {
            if (font != null && !"".equals(font)) {
                mRightIcon = font;
                mTvTagIconRight.setText(mRightIcon);
                mTvTagIconRight.setVisibility(VISIBLE);
                mShowRightIcon = true;
            } else {
                mTvTagIconRight.setVisibility(GONE);
                mShowRightIcon = false;
            }
        }
        return this;
    }

    public THTagView setTagLeftIconSize(int textSize) {
        if (mTvTagIconLeft != null) {
            mTvTagIconLeft.setTextSize(textSize);
        }
        return this;
    }

    /**
     * Skipped while the right icon is hidden, so a size set before setRightIcon is lost.
     */
    public THTagView setTagRightIconSize(int textSize) {
        if (mTvTagIconRight != null && mShowRightIcon) {
            mTvTagIconRight.setTextSize(textSize);
        }
        return this;
    }

    /**
     * The listener is attached only if the right icon is shown when this is called; it is not
     * attached after a later setRightIcon.
     */
    public THTagView setRightIconListener(View.OnClickListener listener) {
        if (mTvTagIconRight != null && mShowRightIcon) {
            mTvTagIconRight.setOnClickListener(listener);
        }
        return this;
    }
}

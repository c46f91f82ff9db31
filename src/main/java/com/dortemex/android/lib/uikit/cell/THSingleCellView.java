/*
 * Builds a single-row cell on top of THBaseCellView. It sets its own defaults, reads the
 * THSingleCellView XML attributes into the inherited title, tag, subtitle, divider, padding and
 * category fields, then inflates the single-cell layout and keeps references to its child views.
 * Two refresh methods then act on those views: updateArrowStyle shows or hides the arrow and
 * changes the body background and clickability, and updateCellType shows at most one of the
 * picture, left or right icon, or left or right tag. Each public setter stores its value and calls
 * the matching refresh, while the picture setters pass the image view to THUiKitImageUtil.
 */
package com.dortemex.android.lib.uikit.cell;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.cell.enumtype.THCellDividerType;
import com.dortemex.android.lib.uikit.cell.enumtype.THSingleCellType;
import com.dortemex.android.lib.uikit.divider.THDividerView;
import com.dortemex.android.lib.uikit.tag.THNewTagView;
import com.dortemex.android.lib.uikit.tag.enumtype.THTagColorType;
import com.dortemex.android.lib.uikit.tag.enumtype.THTagType;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitImageUtil;

/***
 * 单个Cell类型
 */

public class THSingleCellView extends THBaseCellView {
    /**
     * Default for mShowArrow, set to false in initDefaultValue and used both by
     * initDefaultPropertyValue and as the fallback when the XML attribute is absent.
     */
    private boolean DEFAULT_SHOW_ARROW;

    /**
     * Picture view found in initView; every method here that uses it checks for null first, so
     * calls made before it is found are skipped. It has no field initializer, and adding one would
     * matter: field initializers run after the superclass constructor returns and would overwrite
     * a value assigned by any hook that constructor invokes.
     */
    private ImageView mIvPic;

    /**
     * Layout variant read by updateCellType; it must not be null there, since a switch on a null
     * enum throws NullPointerException.
     */
    protected THSingleCellType mSingleCellType;

    // 是否显示箭头
    protected boolean mShowArrow;

    /**
     * The three constructors only forward to THBaseCellView; the overridden hooks below are where
     * this class sets itself up.
     */
    public THSingleCellView(Context context) {
        super(context);
    }

    public THSingleCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public THSingleCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initDefaultValue() {
        // Runs the base defaults first so that the values assigned below replace them: a different
        // title text style and 15 dp of top and bottom padding, converted to pixels for the
        // current screen density.
        super.initDefaultValue();
        // style
        DEFAULT_TITLE_TEXT_STYLE = R.style.UIKIT_CN14_medium14;

        // padding
        DEFAULT_PADDING_TOP = THUiKitDensityUtil.dp2px(15f);
        DEFAULT_PADDING_BOTTOM = THUiKitDensityUtil.dp2px(15f);

        // other
        DEFAULT_SHOW_ARROW = false;
    }

    @Override
    protected void initDefaultPropertyValue() {
        super.initDefaultPropertyValue();

        // The same DEFAULT_CELL_TYPE integer is the fallback in initProperty, so a cell without
        // the attribute ends up with the same type whether or not attributes are read.
        mSingleCellType = THSingleCellType.getType(DEFAULT_CELL_TYPE);
        // 默认不显示箭头
        mShowArrow = DEFAULT_SHOW_ARROW;
    }

    @Override
    protected void initProperty(Context context, AttributeSet attrsSet) {
        // Without a context or attribute set nothing is read, and the values from
        // initDefaultPropertyValue stay in place.
        if (context != null && attrsSet != null) {
            // Each attribute below falls back to its matching DEFAULT_ value when absent from the
            // XML; absent string attributes come back as null.
            TypedArray mTypedArray = context.obtainStyledAttributes(attrsSet, R.styleable.THSingleCellView);
            if (mTypedArray != null) {
                // The stored integer is turned into an enum through THSingleCellType.getType; the
                // tag type, tag colour type and divider type below are converted the same way.
                mSingleCellType = THSingleCellType.getType(mTypedArray.getInt(R.styleable.THSingleCellView_uikitSingleCellTitleType, DEFAULT_CELL_TYPE));
                mShowArrow = mTypedArray.getBoolean(R.styleable.THSingleCellView_uikitSingleCellShowArrow, DEFAULT_SHOW_ARROW);

                mTitleText = mTypedArray.getString(R.styleable.THSingleCellView_uikitSingleCellTitleText);
                mTitleTextStyle = mTypedArray.getResourceId(R.styleable.THSingleCellView_uikitSingleCellTitleTextStyle, DEFAULT_TITLE_TEXT_STYLE);
                mTitleTextColor = mTypedArray.getColor(R.styleable.THSingleCellView_uikitSingleCellTitleTextColor, DEFAULT_TITLE_TEXT_COLOR);
                mTitleIconText = mTypedArray.getString(R.styleable.THSingleCellView_uikitSingleCellIconText);
                mTitleIconColor = mTypedArray.getColor(R.styleable.THSingleCellView_uikitSingleCellIconColor, DEFAULT_TITLE_ICON_COLOR);
                mTagType = THTagType.getType(mTypedArray.getInt(R.styleable.THSingleCellView_uikitSingleCellTagType, DEFAULT_TAG_TYPE));
                mTagColorType = THTagColorType.getType(mTypedArray.getInt(R.styleable.THSingleCellView_uikitSingleCellTagColorType, DEFAULT_TAG_COLOR_TYPE));
                mTagText = mTypedArray.getString(R.styleable.THSingleCellView_uikitSingleCellTagText);
                mTagIconLeft = mTypedArray.getString(R.styleable.THSingleCellView_uikitSingleCellTagIconLeft);
                mTagIconRight = mTypedArray.getString(R.styleable.THSingleCellView_uikitSingleCellTagIconRight);
                mTagTitleText = mTypedArray.getString(R.styleable.THSingleCellView_uikitSingleCellTagTitleText);
                mTagTitleIconLeft = mTypedArray.getString(R.styleable.THSingleCellView_uikitSingleCellTagTitleIconLeft);
                mTagTitleIconRight = mTypedArray.getString(R.styleable.THSingleCellView_uikitSingleCellTagTitleIconRight);
                mTagContentText = mTypedArray.getString(R.styleable.THSingleCellView_uikitSingleCellTagContentText);

                mSubtitleText = mTypedArray.getString(R.styleable.THSingleCellView_uikitSingleCellSubtitleText);
                mSubtitleTextStyle = mTypedArray.getResourceId(R.styleable.THSingleCellView_uikitSingleCellSubtitleTextStyle, DEFAULT_SUBTITLE_TEXT_STYLE);
                mSubtitleTextColor = mTypedArray.getColor(R.styleable.THSingleCellView_uikitSingleCellSubtitleTextColor, DEFAULT_SUBTITLE_TEXT_COLOR);

                mDividerType = THCellDividerType.getType(mTypedArray.getInt(R.styleable.THSingleCellView_uikitSingleCellDividerLine, DEFAULT_DIVIDER_TYPE));
                // padding
                mPaddingStart = mTypedArray.getDimensionPixelOffset(R.styleable.THSingleCellView_uikitSingleCellPaddingStart, DEFAULT_PADDING_START);
                mPaddingEnd = mTypedArray.getDimensionPixelOffset(R.styleable.THSingleCellView_uikitSingleCellPaddingEnd, DEFAULT_PADDING_END);
                mPaddingTop = mTypedArray.getDimensionPixelOffset(R.styleable.THSingleCellView_uikitSingleCellPaddingTop, DEFAULT_PADDING_TOP);
                mPaddingBottom = mTypedArray.getDimensionPixelOffset(R.styleable.THSingleCellView_uikitSingleCellPaddingBottom, DEFAULT_PADDING_BOTTOM);

                //Category
                mCategoryTitleText = mTypedArray.getString(R.styleable.THSingleCellView_uikitSingleCellCategoryText);
                mCategoryTitleTextStyle = mTypedArray.getResourceId(R.styleable.THSingleCellView_uikitSingleCellCategoryTextStyle, DEFAULT_CATEGORY_TITLE_TEXT_STYLE);
                mCategoryTitleTextColor = mTypedArray.getColor(R.styleable.THSingleCellView_uikitSingleCellCategoryTextColor, DEFAULT_CATEGORY_TITLE_TEXT_COLOR);
                // Read with getColor, so this field holds a colour value taken from the category
                // background colour attribute.
                mCategoryTitleBackgroundStyle = mTypedArray.getColor(R.styleable.THSingleCellView_uikitSingleCellCategoryBackgroundColor, DEFAULT_CATEGORY_TITLE_BACKGROUND_COLOR);

                // Recycling returns the TypedArray for reuse, and it must not be read afterwards,
                // so this call has to come after the last attribute.
                mTypedArray.recycle();
            }
        }
    }

    @Override
    protected void initView() {
        // Inflates with attachToRoot true, so the layout's views become children of this cell and
        // the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_cell_single, this, true);
        // The casts assume the view types declared in the layout; a different type under one of
        // these ids throws ClassCastException here.
        mTvCategoryTitle = (THTextView) findViewById(R.id.ll_utlcs_category_title);
        mLayoutCellItem = (ViewGroup) findViewById(R.id.cl_utlcs_cell_item);
        mIvPic = (ImageView) findViewById(R.id.iv_utlcs_pic);
        mTvSubtitle = (THTextView) findViewById(R.id.tv_utlcs_cell_subtitle);
        mTvArrow = (THTextView) findViewById(R.id.tv_utlcs_cell_arrow);
        mDvLine = (THDividerView) findViewById(R.id.dv_utlcs_line);
        mTvTitleText = (THTextView) findViewById(R.id.tv_utlcs_title_text);
        mTvTitleTagLeft = (THNewTagView) findViewById(R.id.tv_utlcs_tag_left);
        mTvTitleIconLeft = (THTextView) findViewById(R.id.tv_utlcs_icon_left);
        mTvTitleTagRight = (THNewTagView) findViewById(R.id.tv_utlcs_tag_right);
        mTvTitleIconRight = (THTextView) findViewById(R.id.tv_utlcs_icon_right);
        // Keeps the title on one line, cutting long text with an ellipsis at the end.
        mTvTitleText.setMaxLines(1);
        mTvTitleText.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected void updateArrowStyle() {
        // The background goes on the inner body layout, not on the cell itself; if the layout
        // lacks that body or the arrow view is missing, the method changes nothing.
        LinearLayout mTargetView = (LinearLayout) findViewById(R.id.ll_utlcs_cell_body);
        if (mTvArrow != null && mTargetView != null) {
            mTvArrow.setVisibility(mShowArrow ? VISIBLE : GONE);
            if (mShowArrow) {
                // The arrow and clickability go together: through this method the cell is
                // clickable exactly when the arrow is visible.
                setClickable(true);
                // A StateListDrawable uses the first entry whose states all match, so order
                // matters. A pressed body skips the focused entry, matches the second and shows
                // gray50. Any other state falls through to the empty set, which matches
                // everything, so it must stay last or it would hide the gray entries.
                StateListDrawable mSld = new StateListDrawable();
                mSld.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(getResources().getColor(R.color.gray50)));
                mSld.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(getResources().getColor(R.color.gray50)));
                mSld.addState(new int[]{}, new ColorDrawable(getResources().getColor(R.color.white100)));
                mTargetView.setBackground(mSld);
            } else {
                setClickable(false);
                // Without the arrow, the body gets a plain white100 colour that gives no pressed
                // feedback.
                mTargetView.setBackgroundColor(getResources().getColor(R.color.white100));
            }
        }
    }

    @Override
    protected void updateCellType() {
        // If any of the six views is missing, their visibilities are left as they are.
        if (mTvTitleText != null &&
                mTvTitleIconLeft != null && mTvTitleTagLeft != null &&
                mTvTitleIconRight != null && mTvTitleTagRight != null &&
                mIvPic != null) {
            // Each listed type makes exactly one of the five views visible and hides the other
            // four; any other value reaches default and hides all five.
            switch (mSingleCellType) {
                // TEXT_WITH_PICTURE is the only case that shows mIvPic, so an image set through
                // setPictureUrl is hidden again once any other type is applied.
                case TEXT_WITH_PICTURE:
                    mIvPic.setVisibility(View.VISIBLE);
                    mTvTitleIconLeft.setVisibility(View.GONE);
                    mTvTitleTagLeft.setVisibility(View.GONE);
                    mTvTitleIconRight.setVisibility(View.GONE);
                    mTvTitleTagRight.setVisibility(View.GONE);
                    break;

                case TEXT_WITH_RIGHT_ICON:
                    mIvPic.setVisibility(View.GONE);
                    mTvTitleIconLeft.setVisibility(View.GONE);
                    mTvTitleTagLeft.setVisibility(View.GONE);
                    mTvTitleIconRight.setVisibility(View.VISIBLE);
                    mTvTitleTagRight.setVisibility(View.GONE);
                    break;

                case TEXT_WITH_LEFT_ICON:
                    mIvPic.setVisibility(View.GONE);
                    mTvTitleIconLeft.setVisibility(View.VISIBLE);
                    mTvTitleTagLeft.setVisibility(View.GONE);
                    mTvTitleIconRight.setVisibility(View.GONE);
                    mTvTitleTagRight.setVisibility(View.GONE);
                    break;

                case TEXT_WITH_RIGHT_TAG:
                    mIvPic.setVisibility(View.GONE);
                    mTvTitleIconLeft.setVisibility(View.GONE);
                    mTvTitleTagLeft.setVisibility(View.GONE);
                    mTvTitleIconRight.setVisibility(View.GONE);
                    mTvTitleTagRight.setVisibility(View.VISIBLE);
                    break;

                case TEXT_WITH_LEFT_TAG:
                    mIvPic.setVisibility(View.GONE);
                    mTvTitleIconLeft.setVisibility(View.GONE);
                    mTvTitleTagLeft.setVisibility(View.VISIBLE);
                    mTvTitleIconRight.setVisibility(View.GONE);
                    mTvTitleTagRight.setVisibility(View.GONE);
                    break;

                default:
                    mIvPic.setVisibility(View.GONE);
                    mTvTitleIconLeft.setVisibility(View.GONE);
                    mTvTitleTagLeft.setVisibility(View.GONE);
                    mTvTitleIconRight.setVisibility(View.GONE);
                    mTvTitleTagRight.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /***
     * 设置单个Cell的类型
     *
     * @param mSingleCellType 单个Cell类型，参考 {@link THSingleCellType}
     */
    public void setCellType(THSingleCellType mSingleCellType) {
        // Storing the type and then calling updateCellType applies it at once; passing null makes
        // updateCellType throw as noted on the field, unless one of its views is missing.
        this.mSingleCellType = mSingleCellType;
        updateCellType();
    }

    /***
     * 是否显示箭头
     *
     * @param mShowArrow 显示箭头否
     */
    public void setShowArrow(boolean mShowArrow) {
        // The arrow, clickability and body background all change together in updateArrowStyle.
        this.mShowArrow = mShowArrow;
        updateArrowStyle();
    }

    /**
     * 设置图片资源文件
     */
    public void setPictureResourceId(@DrawableRes int resId) {
        // Uses 0 as the placeholder id; 0 is never a valid Android resource id, and how it is
        // handled is left to THUiKitImageUtil.displayImage.
        setPictureResourceId(resId, 0);
    }

    /**
     * 设置图片资源文件
     */
    public void setPictureResourceId(@DrawableRes int resId, @DrawableRes int placeholderId) {
        // Before initView has found the picture view, the call is silently dropped.
        if (mIvPic != null) {
            THUiKitImageUtil.displayImage(mIvPic, resId, placeholderId);
        }
    }

    /**
     * 设置图片路径
     */
    public void setPictureUrl(@NonNull String url) {
        // Like the resource overload, this passes placeholder 0 and leaves its handling to
        // THUiKitImageUtil.
        setPictureUrl(url, 0);
    }

    /**
     * 设置图片路径
     */
    public void setPictureUrl(@NonNull String url, @DrawableRes int placeholderId) {
        // The URL is passed through unchanged; whether the picture is visible depends on the cell
        // type, not on this call.
        if (mIvPic != null) {
            THUiKitImageUtil.displayImage(mIvPic, url, placeholderId);
        }
    }

}

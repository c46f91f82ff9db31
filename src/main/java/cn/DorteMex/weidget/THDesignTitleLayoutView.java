/*
 * Title row with an optional leading icon, a main title, a subtitle and a tappable "more" area
 * that holds a label and an icon. The constructor reads every setting from XML attributes,
 * inflates the row layout into this view, sizes the texts by a size tier and then calls bindView.
 * Each public setter stores its value in a field and calls bindView again, which rewrites the
 * visibility and text of every part from the fields, so setters work in any order. Setters for the
 * more label or icon also switch the more area on.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.DensityUtils;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class THDesignTitleLayoutView extends LinearLayout {

    /**
     * These values match the size tiers 0, 1 and 2 handled in setTitleTextSize.
     */
    public static final int FONT_WEIGHT_LARGE = 0;
    public static final int FONT_WEIGHT_MEDIUM = 1;
    public static final int FONT_WEIGHT_SMALL = 2;

    private THDesignIconFontTextView itvTitleIcon;

    private THDesignTextView tvMainTitle;

    private THDesignTextView tvSubtitle;

    private LinearLayout layoutMoreInfo;

    private THDesignTextView tvMoreInfo;

    private THDesignIconFontTextView itvMoreInfoIcon;

    private boolean isShowTitleIcon;

    private String titleIcon;

    private String mainTitleText;

    private String subtitleText;

    private boolean isShowMoreInfo;

    private String moreInfoText;

    private String moreInfoIcon;

    /**
     * In pixels, because bindView applies it with COMPLEX_UNIT_PX, so the int setters also expect
     * pixels.
     */
    private int moreInfoIconSize;

    private int moreInfoIconMarginLeft;

    /**
     * Holds the size tier read from the titleTextWeight attribute, not a text size.
     */
    private int titleTextSize;

    /**
     * Read at tap time, so it may be set before or after the more area is shown.
     */
    private MoreInfoClickListener moreInfoClickListener;

    public THDesignTitleLayoutView(Context context) {
        this(context, null);
    }

    public THDesignTitleLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignTitleLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THDesignTitleLayoutView);
        try {
            titleTextSize = typedArray.getInt(R.styleable.THDesignTitleLayoutView_titleTextWeight, 0);
            isShowTitleIcon = typedArray.getBoolean(R.styleable.THDesignTitleLayoutView_isShowTitleIcon, false);
            titleIcon = typedArray.getString(R.styleable.THDesignTitleLayoutView_titleIcon);
            mainTitleText = typedArray.getString(R.styleable.THDesignTitleLayoutView_mainTitleText);
            subtitleText = typedArray.getString(R.styleable.THDesignTitleLayoutView_subtitleText);
            isShowMoreInfo = typedArray.getBoolean(R.styleable.THDesignTitleLayoutView_isShowMoreInfo, false);
            moreInfoText = typedArray.getString(R.styleable.THDesignTitleLayoutView_moreInfoText);
            moreInfoIcon = typedArray.getString(R.styleable.THDesignTitleLayoutView_moreInfoIcon);
            // The default icon size is 8 dp converted to pixels.
            moreInfoIconSize = typedArray.getDimensionPixelSize(R.styleable.THDesignTitleLayoutView_moreInfoIconSize, DensityUtils.dip2px(context, 8));
            moreInfoIconMarginLeft = typedArray.getDimensionPixelSize(R.styleable.THDesignTitleLayoutView_moreInfoIconMarginLeft, 0);
        } finally {
            typedArray.recycle();
        }
        // Inflation must come first because sizing and binding both use the child views found
        // here.
        inflateView(context);
        setTitleTextSize(titleTextSize);
        bindView();
    }

    private void inflateView(Context context) {
        // Inflating with this view as parent makes the layout's views children of this
        // LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_title, this);
        itvTitleIcon = view.findViewById(R.id.title_icon);
        tvMainTitle = view.findViewById(R.id.tv_main_title);
        tvSubtitle = view.findViewById(R.id.tv_subtitle);
        layoutMoreInfo = view.findViewById(R.id.layout_more_info);
        tvMoreInfo = view.findViewById(R.id.tv_more_info);
        itvMoreInfoIcon = view.findViewById(R.id.more_info_icon);
    }

    /**
     * Tier 0 sets the icon and main title to 18 sp and the subtitle to 12 sp, tier 1 to 16 and 12,
     * and tier 2 to 14 and 10. Any other value keeps the layout's sizes. Only the constructor
     * calls this.
     */
    private void setTitleTextSize(int titleTextWeight) {
        if (titleTextWeight == 0) {//大
            itvTitleIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tvMainTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else if (titleTextWeight == 1) {//中
            itvTitleIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tvMainTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else if (titleTextWeight == 2) {//小
            itvTitleIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvMainTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }
    }

    private void bindView() {
        if (isShowTitleIcon) {
            itvTitleIcon.setVisibility(VISIBLE);
            if (TextUtils.isEmpty(titleIcon)) {
                // A null or empty icon falls back to a default glyph from resources.
                itvTitleIcon.setText(R.string.icon_font_xe6b6);
            } else {
                itvTitleIcon.setText(titleIcon);
            }
        } else {
            itvTitleIcon.setVisibility(GONE);
        }

        // The title and subtitle are each hidden when null or empty.
        if (!TextUtils.isEmpty(mainTitleText)) {
            tvMainTitle.setVisibility(VISIBLE);
            tvMainTitle.setText(mainTitleText);
        } else {
            tvMainTitle.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(subtitleText)) {
            tvSubtitle.setVisibility(VISIBLE);
            tvSubtitle.setText(subtitleText);
        } else {
            tvSubtitle.setVisibility(GONE);
        }

        if (isShowMoreInfo) {
            layoutMoreInfo.setVisibility(VISIBLE);
            itvMoreInfoIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, moreInfoIconSize);
            // Fresh LayoutParams replace the icon's params on each bind: wrap content, with the
            // stored left margin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = moreInfoIconMarginLeft;
            itvMoreInfoIcon.setLayoutParams(layoutParams);
            if (TextUtils.isEmpty(moreInfoText)) {
                // Fixed default label when no text is given.
                tvMoreInfo.setText("更多");
            } else {
                tvMoreInfo.setText(moreInfoText);
            }
            if (TextUtils.isEmpty(moreInfoIcon)) {
                itvMoreInfoIcon.setText(R.string.icon_font_xe7a4);
            } else {
                itvMoreInfoIcon.setText(moreInfoIcon);
            }
            // A new listener replaces the old one on each bind. It calls the callback when one is
            // set, then reports the click to the Sensors Data analytics helper.
            layoutMoreInfo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreInfoClickListener != null) {
                        moreInfoClickListener.setMoreInfoClickListener();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            layoutMoreInfo.setVisibility(GONE);
        }
    }

    public void setTitleIcon(String titleIcon) {
        this.titleIcon = titleIcon;
        bindView();
    }

    public void setMainTitleText(String mainTitleText) {
        this.mainTitleText = mainTitleText;
        bindView();
    }

    public void setSubtitleText(String subtitleText) {
        this.subtitleText = subtitleText;
        bindView();
    }

    /**
     * False hides the whole more area, but the label and icon values are kept for when it is shown
     * again.
     */
    public void isShowMoreInfoView(boolean isShowMoreInfo) {
        this.isShowMoreInfo = isShowMoreInfo;
        bindView();
    }

    public void setMoreInfoText(String moreInfoText) {
        this.moreInfoText = moreInfoText;
        this.isShowMoreInfo = true;
        bindView();
    }

    public void setMoreInfoIcon(String moreInfoIcon) {
        this.moreInfoIcon = moreInfoIcon;
        this.isShowMoreInfo = true;
        // bindView sets the icon again right after, replacing an empty value with the default
        // glyph.
        itvMoreInfoIcon.setText(moreInfoIcon);
        bindView();
    }

    /**
     * The size is in pixels, as bindView applies it with COMPLEX_UNIT_PX.
     */
    public void setMoreInfoIcon(String moreInfoIcon, int moreInfoIconSize) {
        this.moreInfoIcon = moreInfoIcon;
        this.moreInfoIconSize = moreInfoIconSize;
        this.isShowMoreInfo = true;
        bindView();
    }

    public void setMoreInfoIcon(String moreInfoIcon, int moreInfoIconSize, int moreInfoIconMarginLeft) {
        this.moreInfoIcon = moreInfoIcon;
        this.moreInfoIconSize = moreInfoIconSize;
        this.moreInfoIconMarginLeft = moreInfoIconMarginLeft;
        this.isShowMoreInfo = true;
        bindView();
    }

    /**
     * Sets every more-area value at once, and a null or empty label or icon still gets its
     * default.
     */
    public void setMoreInfo(String moreInfoText, String moreInfoIcon, int moreInfoIconSize, int moreInfoIconMarginLeft) {
        this.moreInfoText = moreInfoText;
        this.moreInfoIcon = moreInfoIcon;
        this.moreInfoIconSize = moreInfoIconSize;
        this.moreInfoIconMarginLeft = moreInfoIconMarginLeft;
        this.isShowMoreInfo = true;
        bindView();
    }

    public void setMoreInfoClickListener(MoreInfoClickListener moreInfoClickListener) {
        this.moreInfoClickListener = moreInfoClickListener;
    }

    /**
     * Callback for taps on the more area. Its single method takes no arguments.
     */
    public interface MoreInfoClickListener {

        void setMoreInfoClickListener();
    }
}

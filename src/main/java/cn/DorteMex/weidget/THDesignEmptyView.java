/*
 * Shows an empty-state panel inside this centred LinearLayout, made of an icon, an optional bold
 * title, a content line and a button, all inflated from one layout. The constructor reads the XML
 * attributes into fields. init then inflates the children, and initStyle applies those fields to
 * them. Each public setter updates its field and reapplies the matching style routine, so the
 * fields stay the source for every later re-styling. Button clicks go to an optional
 * ClickDataListener and are then reported to the Sensors Data tracking helper.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.DensityUtils;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class THDesignEmptyView extends LinearLayout {
    private Context context;
    private ImageView icon_empty;
    private THDesignTextView txt_title;
    private THDesignTextView txt_content;
    private THDesignButtonView btn_empty;
    private ClickDataListener mListener;
    /**
     * These initializers run after the LinearLayout super constructor returns and before the rest
     * of the constructor body, so getContext() is already set and the defaults exist when the
     * attributes are read below. The text size is in pixels, converted from 14 sp.
     */
    private final int DEFAULT_TEXT_SIZE = DensityUtils.sp2px(getContext(), 14);
    private final int DEFAULT_TITLE_COLOR = ContextCompat.getColor(getContext(), R.color.ued_blackblue6);
    private final int DEFAULT_CONTENT_COLOR = ContextCompat.getColor(getContext(), R.color.ued_blackblue7);


    public THDesignEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Attributes missing from the XML fall back as follows: icon style to 0 (ARTICLE), both
        // text sizes to the 14 sp default, the title to hidden and the colours to the defaults
        // above, while the three strings come back null. The array is recycled in finally, so it
        // is released even if a read throws.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.THDesignEmptyView);
        try {
            styleType = array.getInt(R.styleable.THDesignEmptyView_iconEmptyStyle, 0);
            titleSize = array.getDimensionPixelSize(R.styleable.THDesignEmptyView_titleTextSize, DEFAULT_TEXT_SIZE);
            contentSize = array.getDimensionPixelSize(R.styleable.THDesignEmptyView_contentTextSize, DEFAULT_TEXT_SIZE);
            txtTitle = array.getString(R.styleable.THDesignEmptyView_txtTitle);
            txtContent = array.getString(R.styleable.THDesignEmptyView_txtContent);
            isTitleShow = array.getBoolean(R.styleable.THDesignEmptyView_titleShow, false);
            mTitleColor = array.getColor(R.styleable.THDesignEmptyView_titleColor, DEFAULT_TITLE_COLOR);
            mContentColor = array.getColor(R.styleable.THDesignEmptyView_contentColor, DEFAULT_CONTENT_COLOR);
            buttonText = array.getString(R.styleable.THDesignEmptyView_buttonText);
        } finally {
            array.recycle();
        }
        // init must come after the attribute reads, because initStyle applies those fields to the
        // inflated children.
        init(context);
    }


    /**
     * Holds the icon style code. setEmptyIconStyle maps it to a drawable, and setIconStyle
     * compares against it to skip redundant reloads.
     */
    @StyleType
    int styleType;

    private int titleSize;

    private int contentSize;

    private String txtTitle;

    private String txtContent;

    private boolean isTitleShow;

    private int mTitleColor;

    private int mContentColor;

    private String buttonText;


    private void init(Context context) {
        this.setGravity(Gravity.CENTER);
        // Inflation must happen first, since initStyle dereferences the child views that
        // inflateView looks up.
        inflateView(context);

        initStyle();
    }

    private void inflateView(Context context) {
        // Inflating with this as the root attaches the layout's children to this view, so the
        // lookups below search this view's own subtree.
        View rootView = inflate(context, R.layout.layout_design_empty, this);
        icon_empty = rootView.findViewById(R.id.icon_empty);
        txt_title = rootView.findViewById(R.id.txt_title);
        txt_content = rootView.findViewById(R.id.txt_content);
        btn_empty = rootView.findViewById(R.id.btn_empty);
        btn_empty.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, and the tracking call runs whether or not one is set.
                if (mListener != null)
                    mListener.clickButton();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    private void initStyle() {
        setEmptyIconStyle();
        setTitleTextStyle(txtTitle);
        setContentTextStyle(txtContent);
        btn_empty.setText(buttonText);
    }

    private void setTitleTextStyle(String text) {
        txt_title.setText(text);
        // Line height, weight, size, colour and visibility are all reset on every call, so any
        // setter that changes one title property reapplies all of them from the current fields.
        txt_title.setLineHeightDp(22);
        txt_title.setFontWeight(Typeface.BOLD);
        txt_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        txt_title.setTextColor(mTitleColor);
        // Visibility follows isTitleShow alone, so a title with text stays GONE unless titleShow
        // is true.
        txt_title.setVisibility(isTitleShow ? VISIBLE : GONE);
    }

    private void setContentTextStyle(String text) {
        txt_content.setText(text);
        txt_content.setLineHeightDp(22);
        txt_content.setFontWeight(Typeface.NORMAL);
        txt_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
        // Unlike the title, the content view's visibility is never changed here.
        txt_content.setTextColor(mContentColor);
    }

    private void setEmptyIconStyle() {
        switch (styleType) {
            case StyleType.ARTICLE:
                icon_empty.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_empty_article));
                break;
            case StyleType.Gift:
                icon_empty.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_empty_gift));
                break;
            case StyleType.CARWASH:
                icon_empty.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_empty_car_wash));
                break;
            case StyleType.CARPRODUCT:
                icon_empty.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_empty_car_product));
                break;
            case StyleType.CARSTYLE:
                icon_empty.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_empty_car));
                break;
            case StyleType.NETWOORKERROR:
                icon_empty.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_empty_network_error));
                break;
            // Values outside the six constants, which the XML int attribute can supply, fall back
            // to the article icon, the same as style 0.
            default:
                icon_empty.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_empty_article));
                break;
        }
    }

    /**
     * set the empty icon drawable
     *
     * @param drawable
     */
    public void setIconEmpty(Drawable drawable) {
        // The drawable replaces the current icon without changing styleType.
        icon_empty.setImageDrawable(drawable);
    }

    /**
     * set the empty icon style
     *
     * @param style
     */
    public void setIconStyle(@StyleType int style) {
        // Because of this early return, calling setIconStyle with the current style after
        // setIconEmpty leaves the custom drawable in place. Only a different style reloads a
        // built-in icon.
        if (styleType == style) return;
        styleType = style;
        setEmptyIconStyle();
    }

    /**
     * set the title style
     *
     * @param title the title
     */
    public void setTitleText(String title) {
        txtTitle = title;
        setTitleTextStyle(title);
    }

    /**
     * set the title color
     *
     * @param textColor the color value
     */
    public void setTitleColor(@ColorInt int textColor) {
        // An equal colour skips the re-style. Otherwise the whole title style is reapplied with
        // the stored text.
        if (mTitleColor == textColor) return;
        mTitleColor = textColor;
        setTitleTextStyle(txtTitle);
    }

    /**
     * set the isTitleShow style
     *
     * @param isShow the style of title
     */
    public void setTitleShow(boolean isShow) {
        isTitleShow = isShow;
        // The stored title text is reused, so showing the title later displays whatever
        // setTitleText or the XML last set.
        setTitleTextStyle(txtTitle);
    }

    /**
     * set the content style
     *
     * @param content the content
     */
    public void setContentText(String content) {
        txtContent = content;
        setContentTextStyle(txtContent);
    }

    /**
     * set the content color
     *
     * @param textColor the color value
     */
    public void setContentColor(@ColorInt int textColor) {
        // An equal colour skips the re-style. Otherwise the content style is reapplied with the
        // stored text.
        if (mContentColor == textColor) return;
        mContentColor = textColor;
        setContentTextStyle(txtContent);
    }

    /**
     * set the buttonText style
     *
     * @param buttonStr the buttonText
     */
    public void setButtonText(String buttonStr) {
        buttonText = buttonStr;
        btn_empty.setText(buttonText);
    }

    /**
     * set the button click listener
     *
     * @param listener the listener
     */
    public void setButtonListener(ClickDataListener listener) {
        this.mListener = listener;
    }


    public interface ClickDataListener {

        void clickButton();

    }

    @IntDef({StyleType.ARTICLE, StyleType.Gift, StyleType.CARWASH, StyleType.CARPRODUCT, StyleType.CARSTYLE, StyleType.NETWOORKERROR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StyleType {
        int ARTICLE = 0;
        int Gift = 1;
        int CARWASH = 2;
        int CARPRODUCT = 3;
        int CARSTYLE = 4;
        int NETWOORKERROR = 5;
    }
}

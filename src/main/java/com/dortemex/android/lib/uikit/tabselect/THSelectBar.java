/*
 * Shows a horizontally scrollable row of tabs built from a list of THSelectBarModel. Each tap
 * toggles the tab's chosen flag, advances its sort status, rebuilds every tab and reports the tap
 * to a listener. The caller's list is shared state: setList stores it, while setResult,
 * clearResult and clicks change its items. notifyDataSetChanged then redraws the whole row from
 * those items. onMeasure does the first build, and in fixed-width mode it rebuilds when the
 * measured width changes, because those tabs split mWidth evenly. Call setList before setResult or
 * clearResult, since both read the list's size.
 */
package com.dortemex.android.lib.uikit.tabselect;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.tabselect.enumtype.THSelectIconType;
import com.dortemex.android.lib.uikit.tabselect.model.THSelectBarModel;
import com.dortemex.android.lib.uikit.textview.THFontStyle;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

import java.util.List;

public class THSelectBar extends HorizontalScrollView {

    private final String TAG = this.getClass().getName();
    /**
     * The only child of the scroll view; it holds one inflated item per list entry and is emptied
     * on every rebuild.
     */
    private LinearLayout mTabContainer;
    private int mSelectedColor;
    /**
     * Last measured width; in fixed-width mode each tab gets mWidth / list size pixels, and the
     * value stays 0 until the first measure.
     */
    private int mWidth;
    /**
     * When true, tabs wrap their content with 16dp side padding and the row can scroll; when
     * false, they share the bar's width equally.
     */
    private boolean mAdaptiveWidth = false;
    private List<THSelectBarModel> mList;
    private OnSelectTabListener onSelectTabListener;

    public THSelectBar(Context context) {
        this(context, null);
    }

    public THSelectBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THSelectBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Stretches the container to the viewport, so equal-width tabs fill the bar.
        setFillViewport(true);
        setWillNotDraw(false);
        setBackgroundColor(getResources().getColor(R.color.white100));
        mTabContainer = new LinearLayout(context);
        mTabContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabContainer.setLayoutParams(
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mTabContainer);
        // The theme color is the fallback when the XML attribute is missing; without attrs,
        // mSelectedColor stays 0 until setSelectedColor is called.
        int themeColor = THUiKit.getInstance().mThemeColor;
        if (null != context && null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.THSelectBar);
            if (a != null) {
                mSelectedColor = a.getColor(R.styleable.THSelectBar_uikitSelectItemSelectedColor,
                        themeColor);
                mAdaptiveWidth =
                        a.getBoolean(R.styleable.THSelectBar_uikitSelectItemAdaptiveWidth, false);
                a.recycle();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int oldWidth = mWidth;
        mWidth = getMeasuredWidth();
        if (THUiKitCheckUtil.checkNotNull(mTabContainer)) {
            // Rebuilds when no tabs exist yet, or when fixed-width mode sees a new width; e.g. a
            // width change from 0 to 1080px with 4 items gives 270px tabs. With an empty list the
            // child count stays 0, so every measure rebuilds.
            if (mTabContainer.getChildCount() == 0 || (!mAdaptiveWidth && oldWidth != mWidth)) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Only stored; it shows at the next rebuild.
     */
    public void setSelectedColor(int color) {
        mSelectedColor = color;
    }

    public void setList(List<THSelectBarModel> list) {
        setList(list, false);
    }

    /**
     * A null list is ignored and the old list is kept. The call overrides the XML adaptive flag: 6
     * items give scrolling wrap-content tabs, while 5 give equal shares unless
     * donotLimitListLength is set. Nothing is redrawn until the next measure or
     * notifyDataSetChanged.
     */
    public void setList(List<THSelectBarModel> list, boolean donotLimitListLength) {
        if (list != null) {
            mList = list;
            mAdaptiveWidth = mList.size() > 5 || donotLimitListLength;
        }
    }

    /**
     * A null listener is ignored, so this cannot clear an existing listener.
     */
    public void setOnSelectTabListener(OnSelectTabListener listener) {
        if (listener != null) {
            this.onSelectTabListener = listener;
        }
    }

    /**
     * Out-of-range positions are silently ignored; the highlight keeps the tab colored even when
     * it is not chosen.
     */
    public void setResult(int position, String key) {
        if (position > -1 && position < mList.size()) {
            mList.get(position).setSelectText(key);
            mList.get(position).setNeedHighLight(true);
            notifyDataSetChanged();
        }
    }

    /**
     * Drops only the highlight; a chosen tab stays colored.
     */
    public void clearResult(int position, String key) {
        if (position > -1 && position < mList.size()) {
            mList.get(position).setSelectText(key);
            mList.get(position).setNeedHighLight(false);
            notifyDataSetChanged();
        }
    }

    /**
     * Discards and re-inflates every item rather than updating views in place, so all displayed
     * state comes from the models.
     */
    public void notifyDataSetChanged() {
        if (mTabContainer != null && THUiKitCheckUtil.checkNotNull(mList)) {
            mTabContainer.removeAllViews();
            for (int i = 0; i < mList.size(); i++) {
                addTab(i);
            }
        }
    }

    private void addTab(final int position) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout view =
                (LinearLayout) inflater.inflate(R.layout.uikit_tuhu_layout_select_bar_item, this,
                        false);
        // Toggles this tab and unchooses all others, so after a tap no other tab is chosen;
        // highlight flags set by setResult are untouched.
        view.setOnClickListener(v -> {
            mList.get(position).setChosen(!mList.get(position).isChosen());
            for (int i = 0; i < mList.size(); i++) {
                if (i != position) {
                    mList.get(i).setChosen(false);
                }
            }
            // Each tap cycles DEFAULT to POSITIVE_ORDER to REVERSE_ORDER and back to DEFAULT,
            // whatever the icon type, though only TWO_ARROW tabs display it.
            switch (mList.get(position).getSortStatus()) {
                case POSITIVE_ORDER:
                    mList.get(position).setSortStatus(THSortStatus.REVERSE_ORDER);
                    break;
                case REVERSE_ORDER:
                    mList.get(position).setSortStatus(THSortStatus.DEFAULT);
                    break;
                default:
                    mList.get(position).setSortStatus(THSortStatus.POSITIVE_ORDER);
                    break;
            }
            // Rebuilds first, so the listener reads updated models; the view passed in is the
            // tapped item, which the rebuild has just removed from the container.
            notifyDataSetChanged();
            if (null != onSelectTabListener) {
                onSelectTabListener.onSelect(position, v, mList.get(position));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        TextView tvImgIcon = (TextView) view.findViewById(R.id.tv_luttsi_select_icon);
        TextView tvText = (TextView) view.findViewById(R.id.tv_luttsi_select_text);
        LinearLayout twoIcon = (LinearLayout) view.findViewById(R.id.ll_luttsi_two_icon);
        tvText.setTextSize(14);
        tvText.setEllipsize(TextUtils.TruncateAt.END);
        tvText.setSingleLine();
        tvText.setText(mList.get(position).getSelectText());
        Typeface iconFont = THUiKit.getInstance().getTypeface(THFontStyle.TUHU_ICONFONT);
        tvImgIcon.setTypeface(iconFont == null ? Typeface.DEFAULT : iconFont);
        tvImgIcon.setTextSize(10);
        // ARROW tabs show one of two glyph strings depending on isChosen, FILTER tabs show the
        // filter glyph, and other types get empty icon text.
        tvImgIcon.setText(
                mList.get(position).getSelectIconType() == THSelectIconType.ARROW ? mList
                        .get(position).isChosen() ? getResources()
                        .getString(R.string.uikit_icon_mianxing_shouqi) : getResources()
                        .getString(R.string.uikit_icon_mianxing_xiala)
                        : mList.get(position).getSelectIconType() == THSelectIconType.FILTER ?
                                getResources().getString(R.string.uikit_icon_mianxing_shaixuan)
                                : "");
        int defaultColor = getResources().getColor(R.color.gray600);
        int defaultIconColor = getResources().getColor(R.color.gray400);
        // Single-icon tabs use the selected color and bold text when highlighted or chosen;
        // otherwise they use gray.
        if (mList.get(position).getSelectIconType() != THSelectIconType.TWO_ARROW) {
            tvImgIcon.setVisibility(VISIBLE);
            twoIcon.setVisibility(GONE);
            if (mList.get(position).isNeedHighLight() || mList.get(position).isChosen()) {
                tvText.setTextColor(mSelectedColor);
                tvText.setTypeface(Typeface.DEFAULT_BOLD);
                tvImgIcon.setTextColor(mSelectedColor);
            } else {
                tvText.setTextColor(defaultColor);
                tvText.setTypeface(Typeface.DEFAULT);
                tvImgIcon.setTextColor(defaultIconColor);
            }
        } else {
            // TWO_ARROW tabs keep gray text even when chosen or highlighted; only the up or down
            // arrow shows the sort status.
            tvText.setTextColor(defaultColor);
            tvImgIcon.setVisibility(GONE);
            twoIcon.setVisibility(VISIBLE);
            TextView up = (TextView) view.findViewById(R.id.tv_luttsi_two_icon_up);
            TextView down = (TextView) view.findViewById(R.id.tv_luttsi_two_icon_down);
            switch (mList.get(position).getSortStatus()) {
                case POSITIVE_ORDER:
                    up.setTextColor(mSelectedColor);
                    down.setTextColor(defaultIconColor);
                    break;
                case REVERSE_ORDER:
                    up.setTextColor(defaultIconColor);
                    down.setTextColor(mSelectedColor);
                    break;
                default:
                    up.setTextColor(defaultIconColor);
                    down.setTextColor(defaultIconColor);
                    break;
            }
        }
        int paddingHor = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        int paddingV = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                getResources().getDisplayMetrics());
        // Adaptive tabs get side padding to keep labels apart; fixed tabs have none because their
        // width is already set.
        if (mAdaptiveWidth) {
            view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
            view.setPadding(paddingHor, paddingV, paddingHor, paddingV);
        } else {
            view.setLayoutParams(
                    new LinearLayout.LayoutParams(mWidth / mList.size(), LayoutParams.WRAP_CONTENT));
            view.setPadding(0, paddingV, 0, paddingV);
        }
        // The label's max width is the equal share minus 14dp in both modes; e.g. 1080px over 6
        // items at 3x density gives 180 − 42 = 138px.
        tvText.setMaxWidth(
                mWidth / mList.size() - THUiKitDensityUtil.dp2px(14));
        mTabContainer.addView(view);
    }

    public interface OnSelectTabListener {
        void onSelect(int position, View view, THSelectBarModel m);
    }

    /**
     * DEFAULT is reached from REVERSE_ORDER, and a tap on any status other than the two orders
     * moves it to POSITIVE_ORDER.
     */
    public enum THSortStatus {
        DEFAULT(0), POSITIVE_ORDER(1), REVERSE_ORDER(2);

        private int value;

        THSortStatus(int value) {
            this.value = value;
        }
    }
}

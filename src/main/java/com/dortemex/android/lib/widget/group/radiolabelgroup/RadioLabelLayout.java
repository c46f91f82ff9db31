/*
 * A wrapping row of single-choice text labels. setLables inflates one TextView per Label, styles
 * it checked or unchecked, and attaches a click handler that moves the selection and notifies
 * OnLableClickListener. onMeasure counts how many rows the children wrap into to get the
 * wrap_content height, and onLayout places them with the same spacing. The index of the checked
 * label, checkLableIndex, is shared by the styling code, the click handlers and updateLabel. Style
 * setters affect only labels styled after they are called, so set them before setLables or call
 * updateLabel afterwards.
 */
package com.dortemex.android.lib.widget.group.radiolabelgroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.widget.R;

import java.util.ArrayList;
import java.util.List;

public class RadioLabelLayout extends ViewGroup {
    /**
     * Child index of the checked label, or -1 for none; it defaults to 0, so the first label
     * starts checked unless this is changed before setLables.
     */
    private int checkLableIndex;
    //标签间水平间距
    private int LEFT_RIGHT_SPACE;
    //标签间垂直间距
    private int ROW_SPACE;
    private int checkedLableBg;
    private int uncheckedLableBg;
    /**
     * When a Drawable background is set it takes precedence over the matching resource-id
     * background, and each label receives its own copy.
     */
    private Drawable checkedLableBg2;
    private Drawable uncheckedLableBg2;
    private int checkedLableTextColor;
    private int uncheckedLableTextColor;
    private OnLableClickListener onLableClickListener;
    private List<Label> lables;
    //是否能取消已选项
    private boolean canCancelCheck = true;

    public void setCheckedLableTextColor(int checkedLableTextColor) {
        this.checkedLableTextColor = checkedLableTextColor;
    }

    public void setUncheckedLableTextColor(int uncheckedLableTextColor) {
        this.uncheckedLableTextColor = uncheckedLableTextColor;
    }

    public void setCheckedLableBg2(Drawable checkedLableBg2) {
        this.checkedLableBg2 = checkedLableBg2;
    }

    public void setUncheckedLableBg2(Drawable uncheckedLableBg2) {
        this.uncheckedLableBg2 = uncheckedLableBg2;
    }

    public int getCheckLableIndex() {
        return checkLableIndex;
    }

    //选择指定label
    public void setCheckLableIndex(int checkLableIndex) {
        // Only stores the index; existing children keep their look until updateLabel or a click
        // restyles them.
        this.checkLableIndex = checkLableIndex;
    }

    public void setOnLableClickListener(OnLableClickListener onLableClickListener) {
        this.onLableClickListener = onLableClickListener;
    }

    public RadioLabelLayout(Context context) {
        this(context, null);
    }

    public RadioLabelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadioLabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Spacing falls back to 10 px, and backgrounds and text colours fall back to library
        // resources when the attributes are absent.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RadioLabelLayout);
        LEFT_RIGHT_SPACE = array.getDimensionPixelSize(R.styleable.RadioLabelLayout_horizontalSpace, 10);
        ROW_SPACE = array.getDimensionPixelSize(R.styleable.RadioLabelLayout_verticalSpace, 10);
        checkedLableBg = array.getResourceId(R.styleable.RadioLabelLayout_checkedLableBg, R.drawable.lib_widget_shape_bg_radiolabel_checked);
        uncheckedLableBg = array.getResourceId(R.styleable.RadioLabelLayout_uncheckedLableBg, R.drawable.lib_widget_shape_bg_radiolabel_unchecked);
        checkedLableTextColor = array.getColor(R.styleable.RadioLabelLayout_checkedLableTextColor, getResources().getColor(R.color.lib_widget_color_345DDE));
        uncheckedLableTextColor = array.getColor(R.styleable.RadioLabelLayout_uncheckedLableTextColor, getResources().getColor(R.color.lib_widget_th_color_gray_33));
        array.recycle();
    }

    /**
     * Re-applies names and checked or unchecked styles to existing children, assuming child i
     * shows label i and that there are at least as many children as labels.
     */
    public void updateLabel() {
        if(lables != null && lables.size() > 0){
            LayoutInflater.from(getContext());
            for (int i = 0; i < lables.size(); i++) {
                TextView tv = (TextView) getChildAt(i);
                tv.setText(lables.get(i).getName());
                if (checkLableIndex == i) {
                    tv.setSelected(true);
                    tv.setTextColor(checkedLableTextColor);
                    if (checkedLableBg2 != null) {
                        // A fresh copy per view keeps one label's background state changes from
                        // showing on the others.
                        tv.setBackground(copyBg(checkedLableBg2));
                    }else{
                        tv.setBackgroundResource(checkedLableBg);
                    }

                } else {
                    tv.setSelected(false);
                    tv.setTextColor(uncheckedLableTextColor);
                    if (uncheckedLableBg2 != null) {
                        tv.setBackground(copyBg(uncheckedLableBg2));
                    }else {
                        tv.setBackgroundResource(uncheckedLableBg);
                    }
                }
            }
        }
    }

    /**
     * Inflates and adds one TextView per label in the given list. With append, positions continue
     * after the existing labels: with 3 stored labels and 2 new ones, offset is 3 and the new
     * views get positions 3 and 4.
     */
    public void setLables(List<Label> lables, boolean append) {
        if (this.lables == null) {
            this.lables = new ArrayList<>();
        }
        int offset = append ? this.lables.size() : 0;
        if (append) {
            this.lables.addAll(lables);
        } else {
            // Without append the stored list becomes the caller's list itself and offset stays 0.
            this.lables = lables;
        }

        if (lables != null && lables.size() > 0) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            for (int i = 0; i < lables.size(); i++) {
                TextView tv = (TextView) layoutInflater.inflate(R.layout.lib_widget_item_linebreak_layout, null);
                tv.setText(lables.get(i).getName());
                if (uncheckedLableBg2 != null || checkedLableBg2 != null) {
                    tv.setPadding(DensityUtils.dip2px(16f), DensityUtils.dip2px(5f), DensityUtils.dip2px(16f), DensityUtils.dip2px(5f));
                }
                if (checkLableIndex == offset + i) {
                    tv.setSelected(true);
                    tv.setTextColor(checkedLableTextColor);
                    if (checkedLableBg2 != null) {
                        tv.setBackground(copyBg(checkedLableBg2));
                    }else{
                        tv.setBackgroundResource(checkedLableBg);
                    }

                } else {
                    tv.setSelected(false);
                    tv.setTextColor(uncheckedLableTextColor);
                    if (uncheckedLableBg2 != null) {
                        tv.setBackground(copyBg(uncheckedLableBg2));
                    }else {
                        tv.setBackgroundResource(uncheckedLableBg);
                    }
                }
                // Absolute child position captured by this view's click handler.
                int position = offset + i;
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A click on a label covers three cases: nothing checked, so this label
                        // becomes checked; this label already checked, so it is unchecked only
                        // when canCancelCheck is set; or another label checked, so that one is
                        // restyled unchecked and this one checked.
                        if (checkLableIndex == -1) {
                            checkLableIndex = position;
                            tv.setSelected(true);
                            tv.setTextColor(checkedLableTextColor);
                            if (checkedLableBg2 != null) {
                                tv.setBackground(copyBg(checkedLableBg2));
                            }else{
                                tv.setBackgroundResource(checkedLableBg);
                            }

                        } else {
                            if (checkLableIndex == position) {
                                if (canCancelCheck) {
                                    checkLableIndex = -1;
                                    tv.setSelected(false);
                                    tv.setTextColor(uncheckedLableTextColor);
                                    if (uncheckedLableBg2 != null) {
                                        tv.setBackground(copyBg(uncheckedLableBg2));
                                    }else {
                                        tv.setBackgroundResource(uncheckedLableBg);
                                    }
                                }
                            } else {
                                // Finds the previously checked view by child index, which relies
                                // on the children matching the label positions.
                                getChildAt(checkLableIndex).setSelected(false);
                                ((TextView) getChildAt(checkLableIndex)).setTextColor(uncheckedLableTextColor);
                                if (uncheckedLableBg2 != null) {
                                    getChildAt(checkLableIndex).setBackground(copyBg(uncheckedLableBg2));
                                }else {
                                    getChildAt(checkLableIndex).setBackgroundResource(uncheckedLableBg);
                                }
                                checkLableIndex = position;
                                tv.setSelected(true);
                                tv.setTextColor(checkedLableTextColor);
                                if (checkedLableBg2 != null) {
                                    tv.setBackground(copyBg(checkedLableBg2));
                                }else{
                                    tv.setBackgroundResource(checkedLableBg);
                                }

                            }
                        }
                        if (onLableClickListener != null) {
                            // Here lables is the method parameter, which hides the field, so
                            // position minus offset indexes the list passed to this call; the
                            // listener fires after the selection update, even when a re-click left
                            // it unchanged.
                            onLableClickListener.onLableClick(position, lables.get(position - offset));
                        }
                        // Hands the click to the Sensors Data auto-track helper.
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                addView(tv);
            }
        }
    }

    /**
     * The width is always the spec size. The height is computed only when the height mode is not
     * EXACTLY: the rows needed to wrap the children, times the height of the first child, plus
     * ROW_SPACE between rows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //将UI宽高规格转换成实际宽高
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        //宽高规格
        int heightSpc = MeasureSpec.getMode(heightMeasureSpec);
        MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        //当高为wrap_content时，FlowLayout的高是多个Label占据的高
        if (heightSpc != MeasureSpec.EXACTLY) {
            //FlowLayout布局的子View数量
            int childCount = getChildCount();
            if (childCount <= 0) {
                height = 0;
            } else {
                //行数
                int row = 1;
                //当前行的剩余宽度
                int currentLineSpaceWidth = width;
                for (int i = 0; i < childCount; i++) {
                    //FlowLayout包含的Label
                    View label = getChildAt(i);
                    //Label的实际宽度
                    int measuredWidth = label.getMeasuredWidth();
                    LogUtil.v("RadioLabelLayout","标签宽度:" + measuredWidth + " 行数：" + row + "  剩余宽度：" + currentLineSpaceWidth);
                    //如果能放得下，减去放置Label和Label之间间距的宽度
                    if (currentLineSpaceWidth >= measuredWidth + LEFT_RIGHT_SPACE) {
                        currentLineSpaceWidth = currentLineSpaceWidth - measuredWidth;
                    } else {
                        //放不下,另起一行,行数+1,重新初始化剩余宽度
                        row++;
                        currentLineSpaceWidth = width - measuredWidth;
                    }
                    //留出Label之间的间距
                    currentLineSpaceWidth = currentLineSpaceWidth - LEFT_RIGHT_SPACE;
                }
                // Every row is assumed to be as tall as the first child.
                int labelHeight = getChildAt(0).getMeasuredHeight();
                //FlowLayout的高度 行数*标签高度 行数-1*行间距
                height = row * labelHeight + (row - 1) * ROW_SPACE;
                LogUtil.v("RadioLabelLayout","总高度:" + height+" 行数：" + row + "  标签高度：" + labelHeight);
            }
        }
        setMeasuredDimension(width, height);
    }

    private Drawable copyBg(Drawable bg) {
        Drawable.ConstantState state = bg.getConstantState();
        // newDrawable plus mutate gives an independent instance; without a constant state the same
        // drawable is returned.
        return state != null ? state.newDrawable(getResources()).mutate() : bg;
    }

    /**
     * When false, clicking the checked label leaves it checked.
     */
    public void canCancelCheckItem(boolean canCancelCheck) {
        this.canCancelCheck = canCancelCheck;
    }

    /**
     * Places children left to right. A child moves to a new row when its right edge would pass the
     * width minus LEFT_RIGHT_SPACE.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int currentLineRight = 0;
        int row = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            //Label的实际宽度
            int measuredWidth = child.getMeasuredWidth();
            //Label的实际高度
            int measuredHeight = child.getMeasuredHeight();
            //设置Label当前限制范围(可以不如此)
            int right = currentLineRight + measuredWidth;
            int bottom = measuredHeight + (measuredHeight + ROW_SPACE) * row;
            // Example: a layout 300 wide with spacing 10 and three 100-wide labels puts the right
            // edges at 100 and 210; the third edge, 320, passes 290, so that label moves to row 1
            // at x 0 to 100, matching the row count from onMeasure.
            if (right > r - l - LEFT_RIGHT_SPACE) {
                row++;
                //当前限制的右边界,减去Label的宽度
                right = measuredWidth;
                //当前限制的下边界,另起一行,高度重新设置
                bottom = measuredHeight + (measuredHeight + ROW_SPACE) * row;
            }

            // Coordinates are relative to this layout, and each row's top is row times the sum of
            // the child height and ROW_SPACE.
            child.layout(right - measuredWidth, bottom - measuredHeight, right, bottom);
            //确定左右下标，并在currentLineRight不断加label宽度时也要给Label之间加上间距
            currentLineRight = right + LEFT_RIGHT_SPACE;
        }
    }

    /**
     * Receives the absolute child position and the Label taken from the list passed to the
     * setLables call that created the view.
     */
    public interface OnLableClickListener {
        void onLableClick(int position, Label lable);
    }

}

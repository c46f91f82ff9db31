/*
 * Shows a horizontally scrollable row of tag chips, one TextView per THTagBarModel, styled from
 * each model's chosen and enable flags. Changes to the list, style, size or selection go through
 * notifyDataSetChanged, which drops every chip, rebuilds the chosen-index list from the models and
 * recreates each chip through addTab. Selection lives in the models themselves: mSelectPosition
 * remembers the last single-select click and mSelectList mirrors the chosen indexes. A chip click
 * updates the flags under single- or multi-select rules, informs the listener, then rebuilds.
 * After a rebuild, scrollToSelectTag can bring the first chosen chip into view, once per
 * setNeedScrollToSelectPosition(true).
 */
package com.dortemex.android.lib.uikit.tabselect;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.tabselect.enumtype.THTagBarSizeType;
import com.dortemex.android.lib.uikit.tabselect.model.THTagBarModel;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

import java.util.ArrayList;
import java.util.List;

public class THTagHorizontalScrollView extends HorizontalScrollView {

  /**
   * Class name, used as the log tag in scrollToSelectTag.
   */
  private final String TAG = this.getClass().getName();

  private Context mContext;

  private LinearLayout mTabContainer;

  private List<THTagBarModel> mList;
  private int mTabCount;
  /**
   * Indexes of chosen items, refilled from the models' chosen flags on every notifyDataSetChanged,
   * so it follows the models rather than holding separate state.
   */
  private List<Integer> mSelectList = new ArrayList<>();

  private THTagBarSizeType mSizeType;

  private int mTextColor;
  private int mFillColor;
  private int mBorderColor;

  private int mDisableTextColor;
  private int mDisableBorderColor;

  private THTagBar.OnTagItemClickListener mListener;

  private boolean mMultipleSelect;
  // 标志位,是否支持反选,即true时,当前项被选中,再次点击时取消选中状态,false时,不支持反选
  private boolean mDeselect = false;

  /**
   * Last index picked by a single-select click; -1 means none, and setList resets it.
   */
  private int mSelectPosition = -1;

  /**
   * Set to 8dp in addTab and 0 until the first chip is built; scrollToSelectTag subtracts it to
   * leave that much space before the chip.
   */
  private int mPaddingHorizontal;

  /**
   * 是否需要根据选中状态滑动到选中项
   */
  boolean mNeedScroll = false;

  /**
   * Working index for scrollToSelectTag, put back to -1 after each attempt that finds a chosen
   * chip.
   */
  int mSelectFirstPosition = -1;

  TextView mSelectTabView = null;


  public THTagHorizontalScrollView(Context context) {
    this(context, null);
  }

  public THTagHorizontalScrollView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public THTagHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    int itemSizeType = 0;
    int textColor;
    int fillColor;
    int borderColor;
    int disableTextColor;
    int disableBorderColor;

    // fillViewport stretches the container to at least the visible width when the chips do not
    // fill it.
    this.setFillViewport(true);
    this.setWillNotDraw(false);

    mTabContainer = new LinearLayout(context);
    mTabContainer.setOrientation(LinearLayout.HORIZONTAL);
    // A HorizontalScrollView holds a single child, so every chip is added to this container
    // instead.
    mTabContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    addView(mTabContainer);
    int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        10, getResources()
            .getDisplayMetrics());
    this.setPadding(0, paddingPx, 0, paddingPx);

    // Defaults are the theme color for text and border, its 50 shade for fill and its 200 shade
    // for disabled text and border; the XML attributes below override each one.
    int color = THUiKit.getInstance().mThemeColor;
    int fillColor50 = THUiKit.getInstance()
        .getThemeColor50(THUiKit.getInstance().mThThemeType);
    int disableColor200 = THUiKit.getInstance()
        .getThemeColor200(THUiKit.getInstance().mThThemeType);

    textColor = color;
    fillColor = fillColor50;
    borderColor = color;

    disableTextColor = disableColor200;
    disableBorderColor = disableColor200;

    this.mContext = context;
    if (context != null && attrs != null) {
      TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.THTagHorizontalScrollView);
      if (array != null) {
        itemSizeType = array.getInt(R.styleable.THTagHorizontalScrollView_tagHorizontalItemSizeType, 0);
        textColor = array.getColor(R.styleable.THTagHorizontalScrollView_tagHorizontalItemTextColor,
            color);
        fillColor = array.getColor(R.styleable.THTagHorizontalScrollView_tagHorizontalItemFillColor,
            fillColor50);
        borderColor = array.getColor(R.styleable.THTagHorizontalScrollView_tagHorizontalItemBorderColor,
            color);
        disableBorderColor = array
            .getColor(R.styleable.THTagHorizontalScrollView_tagHorizontalItemDisableBorderColor,
                disableColor200);
        disableTextColor = array
            .getColor(R.styleable.THTagHorizontalScrollView_tagHorizontalItemDisableTextColor,
                disableColor200);
        array.recycle();
      }
    }

    // getType turns the XML integer (0 when the attribute is absent) into the size enum that
    // addTab switches on.
    mSizeType = THTagBarSizeType.getType(itemSizeType);
    mTextColor = textColor;
    mFillColor = fillColor;
    mBorderColor = borderColor;
    mDisableTextColor = disableTextColor;
    mDisableBorderColor = disableBorderColor;
  }

  /**
   * Builds the chip for one index and appends it, so indexes must be added in order; child index
   * then equals list index, which scrollToSelectTag relies on. The end margin reads mTabCount, so
   * it must be set before this runs.
   */
  private void addTab(final int position) {
    if (mContext == null || mList == null) {
      return;
    }
    TextView tv = new TextView(mContext);
    tv.setIncludeFontPadding(false);
    tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv.getLayoutParams();
    // First chip gets a 16dp start margin, the last a 12dp end margin, the others 8dp; three chips
    // lay out as 16|chip|8|chip|8|chip|12.
    params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        (position == 0 ? 16 : 0), getResources()
            .getDisplayMetrics()));
    params.setMarginEnd((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        (position == mTabCount - 1 ? 12 : 8), getResources()
            .getDisplayMetrics()));
    tv.setOnClickListener(v -> {
      if (mList == null) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        return;
      }
      // 仅可用项响应选中状态的变化
      if (mList.get(position).isEnable()) {
        if (!mMultipleSelect) {
          // 单选,且支持反选,当position等于上次记录的mSelectPosition,取反,不等则选中
          if (mSelectPosition == position) {
            if (mDeselect) {
              mList.get(position).setChosen(!mList.get(position).isChosen());
            }
          } else {
            mSelectPosition = position;
            // Switching, e.g. from 1 to 3 among four tabs, leaves only index 3 chosen; with
            // mDeselect a repeat click on 3 toggles it off and on while mSelectPosition stays 3.
            for (int i = 0; i < mTabCount; i++) {
              mList.get(i).setChosen(i == mSelectPosition);
            }
          }
        } else {
          if (mSelectList != null) {
            // 多选,已包含且支持反选时移除并取反选中状态
            // 不包含则默认选中
            if (mSelectList.contains(position)) {
              if (mDeselect) {
                // Boxing picks remove(Object); remove(int) would drop whatever element sits at
                // that index instead.
                mSelectList.remove(Integer.valueOf(position));
                mList.get(position)
                    .setChosen(!mList.get(position).isChosen());
              }
            } else {
              mSelectList.add(position);
              mList.get(position).setChosen(true);
            }
          }
        }
      }

      // The listener sees the updated model before the chips are rebuilt.
      if (mListener != null) {
        mListener.onItemClick(position, v, mList.get(position));
      }
      // Recreates every chip, including v, so the new colors show; v is no longer attached after
      // this call.
      notifyDataSetChanged();
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
    });
    mPaddingHorizontal = THUiKitDensityUtil.dp2px(8);
    int size;
    int height;
    // HEIGHT_28 gives 28dp with 14sp text, HEIGHT_32 gives 32dp with 14sp, and any other type 24dp
    // with 12sp; setTextSize(float) takes scaled pixels.
    switch (mSizeType) {
      case HEIGHT_28:
        height = THUiKitDensityUtil.dp2px(28);
        size = 14;
        break;
      case HEIGHT_32:
        height = THUiKitDensityUtil.dp2px(32);
        size = 14;
        break;
      default:
        height = THUiKitDensityUtil.dp2px(24);
        size = 12;
        break;
    }
    tv.setHeight(height);
    tv.setGravity(Gravity.CENTER);
    tv.setPadding(mPaddingHorizontal, 0, mPaddingHorizontal, 0);
    tv.setTextSize(size);

    boolean isChosen = mList.get(position).isChosen();
    boolean isEnable = mList.get(position).isEnable();

    int cornerRadius = THUiKitDensityUtil.dp2px(4);
    int borderWidth = THUiKitDensityUtil.dp2px(0.5f);
    int disableFill = mContext.getResources().getColor(R.color.gray50);

    int textColor;
    int fillColor;
    int borderColor;

    // Enabled and chosen uses the configured colors; enabled and unchosen a gray50 box with
    // gray700 text; disabled and chosen keeps the fill but takes the disable border and text
    // colors; disabled and unchosen a gray50 box with gray300 text.
    if (isEnable) {
      if (isChosen) {
        fillColor = mFillColor;
        borderColor = mBorderColor;
        textColor = mTextColor;
      } else {
        fillColor = disableFill;
        borderColor = disableFill;
        textColor = mContext.getResources().getColor(R.color.gray700);
      }
    } else {
      if (isChosen) {
        fillColor = mFillColor;
        borderColor = mDisableBorderColor;
        textColor = mDisableTextColor;
      } else {
        fillColor = disableFill;
        borderColor = disableFill;
        textColor = mContext.getResources().getColor(R.color.gray300);
      }
    }
    GradientDrawable drawable = THUiKitShapeUtil.getDrawable(cornerRadius,
        fillColor, borderWidth, borderColor);
    tv.setTextColor(textColor);
    // Chosen chips are bold whether enabled or not.
    tv.setTypeface(Typeface.defaultFromStyle(isChosen ? Typeface.BOLD : Typeface.NORMAL));
    tv.setBackground(drawable);
    tv.setText(mList.get(position).getItemName());
    this.mTabContainer.addView(tv);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);


    // Rebuilds whenever the container is empty at measure time; with a null or empty list nothing
    // gets added, so this repeats on every measure.
    if (THUiKitCheckUtil.checkNotNull(mTabContainer) && mTabContainer.getChildCount() == 0) {
      this.notifyDataSetChanged();
    }
  }

  public void setList(List<THTagBarModel> list) {
    if (this.mList == null) {
      this.mList = new ArrayList<>();
    }
    this.mList = new ArrayList<>();
    if (this.mSelectList == null) {
      this.mSelectList = new ArrayList<>();
    }
    // Selection from the previous list is dropped; the rebuild below picks up the new models' own
    // chosen flags.
    this.mSelectList.clear();
    mSelectPosition = -1;
    // A null argument leaves an empty list in place, so no tabs remain.
    if (list != null) {
      this.mList = list;
      this.mTabCount = mList.size();
    }
    notifyDataSetChanged();
  }

  public void setSizeType(THTagBarSizeType sizeType) {
    if (sizeType != null) {
      this.mSizeType = sizeType;
      this.notifyDataSetChanged();
    }
  }

  public void setItemStyle(int textColor, int fillColor, int borderColor, int disableTextColor,
                           int disableBorderColor) {
    this.mTextColor = textColor;
    this.mFillColor = fillColor;
    this.mBorderColor = borderColor;
    this.mDisableTextColor = disableTextColor;
    this.mDisableBorderColor = disableBorderColor;
    notifyDataSetChanged();
  }

  /**
   * Sets only this item's chosen flag; other items' flags and mSelectPosition are left as they
   * are, and out-of-range indexes are ignored.
   */
  public void setSelect(int position) {
    if (this.mList != null && position > -1 && position < this.mList.size()) {
      this.mList.get(position).setChosen(true);
      notifyDataSetChanged();
    }
  }

  public void setSelect(List<Integer> selectList) {
    if (this.mList == null) {
      return;
    }

    if (this.mSelectList == null) {
      this.mSelectList = new ArrayList<>();
    }
    this.mSelectList.clear();
    // In single-select mode only the first in-range index is applied, e.g. [7, 2, 4] with five
    // items picks 2. Flags chosen earlier are not cleared, and the rebuild refills mSelectList
    // from all chosen flags.
    for (int position : selectList) {
      if (position > -1 && position < this.mList.size()) {
        this.mSelectList.add(position);
        this.mList.get(position).setChosen(true);
        if (!mMultipleSelect) {
          break;
        }
      }
    }
    notifyDataSetChanged();
  }

  public void setSelectListener(THTagBar.OnTagItemClickListener listener) {
    this.mListener = listener;
  }

  /**
   * Applies from the next click on; no rebuild happens here.
   */
  public void setMultipleSelect(boolean multipleSelect) {
    this.mMultipleSelect = multipleSelect;
  }

  /**
   * false restores the 10dp vertical padding from init; true removes it, sets the layout height to
   * 48dp and centers the chips, which needs the view to already hold non-null
   * FrameLayout.LayoutParams.
   */
  public void setCollapsable(boolean collapsable) {
    if (!collapsable) {
      int pad = (int)
          TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
      this.setPadding(0, pad, 0, pad);
    } else {
      this.setPadding(0, 0, 0, 0);
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
      params.height = THUiKitDensityUtil.dp2px(48);
      this.mTabContainer.setGravity(Gravity.CENTER);
    }
  }

  /**
   * Rebuilds every chip from mList and does nothing while mList or the container is null;
   * mTabCount and mSelectList are recomputed in the same pass, so they match what is shown.
   */
  public void notifyDataSetChanged() {
    if (this.mTabContainer != null && this.mList != null) {
      this.mTabContainer.removeAllViews();
      mTabCount = mList.size();
      if (this.mSelectList == null) {
        this.mSelectList = new ArrayList<>();
      }
      this.mSelectList.clear();
      for (int i = 0; i < mTabCount; i++) {
        if (this.mList.get(i) != null && this.mList.get(i).isChosen()) {
          this.mSelectList.add(i);
        }
        this.addTab(i);
      }
    }
  }


  /**
   * 设置是否滑动到选中位置的标志位
   *
   * @param needScroll 是否需要滑动到选中位置
   */
  public void setNeedScrollToSelectPosition(boolean needScroll) {
    this.mNeedScroll = needScroll;
  }

  public void setDeselect(boolean deselect) {
    this.mDeselect = deselect;
  }

  /**
   * 滑动到选中tab的函数 1.需要在notifyDataSetChanged之后执行滑动,否则拿不到选中项 2.滑动到选中项同时需要选中项为非完全可见的状态 3.mNeedScroll标志位控制是否首次需要滑动到选中项, 即当已经滑动到选中项时,本次重绘不需要滑动.
   */
  public void scrollToSelectTag() {
    if (!mNeedScroll || mList == null) {
      return;
    }
    // Picks the first chosen index; if none is chosen, mNeedScroll stays true so a later call can
    // still scroll.
    for (int i = 0; i < mTabCount; i++) {
      if (mList.get(i).isChosen()) {
        mSelectFirstPosition = i;
        break;
      }
    }

    if (mSelectFirstPosition != -1) {
      mSelectTabView = (TextView) mTabContainer.getChildAt(mSelectFirstPosition);
      Rect rect = new Rect();
      // getHitRect only fills rect; getLocalVisibleRect then overwrites it with the chip's visible
      // part in the chip's own coordinates.
      this.getHitRect(rect);
      // Scrolls when the chip is off-screen or clipped; e.g. a chip with left 500px and 16px
      // padding (8dp at 2x density) scrolls to 484.
      if (!mSelectTabView.getLocalVisibleRect(rect) || rect.width() < mSelectTabView.getWidth()) {
        int offsetX = mSelectTabView.getLeft() - mPaddingHorizontal;
        Log.d(TAG, "scroll to select tag offset: " + offsetX);
        this.smoothScrollTo(offsetX, 0);
      }
      // Cleared even when the chip was already fully visible, so later redraws do not scroll
      // again.
      mNeedScroll = false;
      mSelectFirstPosition = -1;
    }
  }
}

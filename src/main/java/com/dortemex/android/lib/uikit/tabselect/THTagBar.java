/*
 * A horizontal tag selector: a scrolling row of tags and, when the bar is collapsable, a drop-down
 * button that opens a top popup showing the same tags in a flow layout, plus two action buttons in
 * multi-select mode. Both views read one shared list of THTagBarModel objects, whose chosen flags
 * hold the selection. mSelectList keeps the chosen indices, and mSelectPosition keeps the
 * single-select index. Opening the popup snapshots the chosen indices, and taps in the popup
 * change the flags at once. In multi-select mode, closing the popup restores that snapshot unless
 * dismissDropDownPopup(true) ran first. setCollapsable must run before setMultipleSelect, because
 * setMultipleSelect does nothing while the bar is not collapsable.
 */
package com.dortemex.android.lib.uikit.tabselect;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.button.THButton;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.popup.THTopPopup;
import com.dortemex.android.lib.uikit.tabselect.adapter.THTagBarFlowAdapter;
import com.dortemex.android.lib.uikit.tabselect.enumtype.THTagBarSizeType;
import com.dortemex.android.lib.uikit.tabselect.model.THTagBarModel;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签选择
 */
public class THTagBar extends LinearLayout {

    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getName();

    //收起状态
    private boolean mCollapseState = false;
    /**
     * 标签文字颜色
     **/
    private int mTextColor;
    /**
     * 标签填充颜色
     **/
    private int mFillColor;
    /**
     * 标签边框颜色
     **/
    private int mBorderColor;
    /**
     * 标签Disable文字颜色
     **/
    private int mDisableTextColor;
    /**
     * 标签Disable边框颜色
     **/
    private int mDisableBorderColor;
    /**
     * 按钮的左侧文案
     **/
    private String mTextBtnLeft = "";
    /**
     * 按钮的右侧文案
     **/
    private String mTextBtnRight = "";

    /**
     * The inline row of tags. It gets the same model list, style and click listener as the popup,
     * and it is hidden while the popup is open.
     */
    private THTagHorizontalScrollView mThsvList;
    private ImageView mIvShadow;
    private THTextView mTvTitleText;
    /**
     * Toggles the popup. Its text switches between two icon-font strings for expand and collapse,
     * and it is hidden when the bar is not collapsable.
     */
    private THTextView mTvBtnDropDown;

    /**
     * Set only from the XML attributes or from setSizeType. When the view is built without
     * attributes, it is still null when first passed to the row.
     */
    private THTagBarSizeType mSizeType;
    /**
     * 是否可收起
     **/
    private boolean mCollapsable;
    /**
     * 是否可多选
     **/
    private boolean mMultipleSelect;
    /**
     * 是否可在被选状态下再次点击取消选择
     **/
    private boolean mDeselect;

    //popup
    private THTopPopup mTopPopup;
    //popup中的flowLayout ↓
    private THButton mBtnLeft;
    private THButton mBtnRight;
    /**
     * The popup views and the two buttons above are inflated again on each opening, so references
     * from an earlier popup no longer point at what is shown.
     */
    private RecyclerView mRvList;
    // 数据
    private List<THTagBarModel> mList;
    // 适配器
    private THTagBarFlowAdapter mFlowLayoutAdapter;
    //收起状态选中item位置列表
    private List<Integer> mSelectList;
    /**
     * 单选式，选择Position
     **/
    private int mSelectPosition = -1;
    //展开之前，已选中位置列表
    private List<Integer> mSelectListBeforeOpenPopup;
    //监听器
    private OnTagItemClickListener mListener;
    //监听器，左按钮
    private OnClickListener mListenerBtnLeft;
    //监听器，右按钮
    private OnClickListener mListenerBtnRight;

    //标记是否刷新数据，默认false
    private boolean mIsNotifyChanged = false;

    public THTagBar(Context context) {
        this(context, null);
    }

    public THTagBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so init runs exactly once per instance, however the view
     * is created.
     */
    public THTagBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Inflates the child layout into this view and takes colors from the current THUiKit theme.
     * XML attributes then override them, and the result is pushed down to the row together with
     * the size, collapsable, multi-select and deselect settings.
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.white100));
        mSelectList = new ArrayList<>();
        mList = new ArrayList<>();
        LayoutInflater.from(context).inflate(R.layout.uikit_tuhu_layout_tag_bar, this, true);

        //默认值
        int themeColor = THUiKit.getInstance().mThemeColor;
        // Normal text and border share the main theme color and the fill uses the 50 shade.
        // Disabled text and border share the 200 shade.
        int themeColor50 = THUiKit.getInstance().getThemeColor50(THUiKit.getInstance().mThThemeType);
        int themeColor200 = THUiKit.getInstance().getThemeColor200(THUiKit.getInstance().mThThemeType);
        mTextColor = themeColor;
        mFillColor = themeColor50;
        mBorderColor = themeColor;
        mDisableTextColor = themeColor200;
        mDisableBorderColor = themeColor200;
        // Fallbacks used only when no attributes are present. When attributes are read, the size
        // type defaults to 1 instead.
        int sizeType = 0;
        boolean collapsable = false;

        mTvTitleText = (THTextView) findViewById(R.id.tv_luttb_title);
        mThsvList = (THTagHorizontalScrollView) findViewById(R.id.thsv_luttb_horizontal_list);
        mIvShadow = (ImageView) findViewById(R.id.iv_luttb_shadow);
        mTvBtnDropDown = (THTextView) findViewById(R.id.tv_luttb_btn_drop_down);
        mTvBtnDropDown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCollapseState is true while the popup is open, so this branch closes it.
                if (mCollapseState) {
                    mCollapseState = false;
                    //恢复选中细目内容，如果已弹出
                    if (null != mTopPopup && mTopPopup.isShowing() && null != mList) {
                        //使用关闭POPUP的方式还原
                        if (mMultipleSelect) {
                            // Puts back the chosen flags captured when the popup opened and
                            // discards taps made since. Single-select taps have already closed the
                            // popup, so nothing is undone for them here.
                            for (int i = 0; i < mList.size(); i++) {
                                mList.get(i).setChosen(mSelectListBeforeOpenPopup.contains(i));
                            }
                        }
                        //恢复
                        dismissDropDownPopup(false);
                    }
                } else {
                    // The popup is opened before the snapshot is taken. The dismiss listener reads
                    // mSelectListBeforeOpenPopup only when the popup closes, and by then the list
                    // is filled.
                    mCollapseState = true;
                    //展开Popup
                    showDropDownPopup(v);
                    //修改标题文字
                    mTvBtnDropDown.setText(getResources().getString(R.string.uikit_icon_xianxing_shouqi));
                    mTvTitleText.setVisibility(View.VISIBLE);
                    mThsvList.setVisibility(View.GONE);
                    //记录选中细目
                    mSelectListBeforeOpenPopup = new ArrayList<>();
                    mSelectList = new ArrayList<>();
                    if (null != mList && !mList.isEmpty()) {
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).isChosen()) {
                                mSelectListBeforeOpenPopup.add(i);
                                mSelectList.add(i);
                            }
                        }
                    }
                }
                Log.d(TAG, "mTvBtnDropDown.onClick.mCollapseState: " + mCollapseState);
                Log.d(TAG, "mTvBtnDropDown.onClick.selectList" + mSelectList.toString());
                // Reports the click to the Sensors Data auto-track helper after the state has
                // changed.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //滚动到选中的位置
        mThsvList.getViewTreeObserver().addOnGlobalLayoutListener(() -> mThsvList.scrollToSelectTag());

        //解析属性值
        if (null != context && null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THTagBar);
            if (null != typedArray) {
                // The size type falls back to 1 when the attribute is absent, unlike the 0 used
                // when no attributes are given at all.
                sizeType = typedArray.getInt(R.styleable.THTagBar_uikitTagItemSizeType, 1);
                mTextColor = typedArray.getColor(R.styleable.THTagBar_uikitTagItemTextColor, mTextColor);
                mFillColor = typedArray.getColor(R.styleable.THTagBar_uikitTagItemFillColor, mFillColor);
                mBorderColor = typedArray.getColor(R.styleable.THTagBar_uikitTagItemBorderColor, mBorderColor);
                mDisableTextColor = typedArray.getColor(R.styleable.THTagBar_uikitTagItemDisableTextColor, mDisableTextColor);
                mDisableBorderColor = typedArray.getColor(R.styleable.THTagBar_uikitTagItemDisableBorderColor, mDisableBorderColor);
                collapsable = typedArray.getBoolean(R.styleable.THTagBar_uikitTagItemCollapsable, false);
                mMultipleSelect = typedArray.getBoolean(R.styleable.THTagBar_uikitTagItemMultipleSelect, false);
                mTextBtnLeft = typedArray.getString(R.styleable.THTagBar_uikitTagItemLeftBtnText); //获取属性中所自定义的字符串
                mTextBtnRight = typedArray.getString(R.styleable.THTagBar_uikitTagItemRightBtnText);
                // Deselect defaults to the multi-select value, so a multi-select bar lets users
                // untap a tag unless the attribute says otherwise.
                mDeselect = typedArray.getBoolean(R.styleable.THTagBar_uikitTagItemDeselect,mMultipleSelect);
                typedArray.recycle();
            }
            // The size type is converted only inside this attributes branch.
            mSizeType = THTagBarSizeType.getType(sizeType);
        }
        mThsvList.setSizeType(mSizeType);
        mThsvList.setItemStyle(mTextColor, mFillColor, mBorderColor, mDisableTextColor, mDisableBorderColor);
        // Order matters here: setMultipleSelect forwards its value to the row only while
        // mCollapsable is already true.
        setCollapsable(collapsable);
        setMultipleSelect(mMultipleSelect);
        setDeselect(mDeselect);
    }


    /**
     * Builds a new popup on each call. It inflates the collapse layout, sets up the buttons from
     * the stored text and listeners, and creates a new flow adapter over mList. It then installs
     * the dismiss listener that either rolls back or keeps the multi-select changes.
     */
    private void showDropDownPopup(View view) {
        // Closes any popup still showing before the field is replaced, so no earlier popup is left
        // open.
        if (mTopPopup != null && mTopPopup.isShowing()) {
            mTopPopup.dismiss();
        }
        //弹出的PopupView
        mTopPopup = new THTopPopup(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        //放置视图
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).
                inflate(R.layout.uikit_tuhu_layout_tag_bar_collapse, null);
        mBtnLeft = linearLayout.findViewById(R.id.btn_luttb_capsule_left);
        mBtnRight = linearLayout.findViewById(R.id.btn_luttb_capsule_right);
        mRvList = linearLayout.findViewById(R.id.rv_luttb_extend_list);
        // Bottom padding is 8dp when the button row shows (multi-select) and 4dp otherwise; the
        // sides get 16dp.
        mRvList.setPadding(THUiKitDensityUtil.dp2px(16), 0, THUiKitDensityUtil.dp2px(16), THUiKitDensityUtil.dp2px(mMultipleSelect ? 8 : 4));
        //设置按钮的文字
        mBtnLeft.setText(mTextBtnLeft);
        mBtnRight.setText(mTextBtnRight);
        // A null listener leaves the button without a click handler. The text and listeners come
        // from setMultipleButton or the XML attributes.
        if (mListenerBtnLeft != null) mBtnLeft.setOnClickListener(mListenerBtnLeft);
        if (mListenerBtnRight != null) mBtnRight.setOnClickListener(mListenerBtnRight);
        //按钮的父视图显隐设置
        linearLayout.findViewById(R.id.ll_luttb_btn).setVisibility(mMultipleSelect ? VISIBLE : GONE);
        //构建数据
        mFlowLayoutAdapter = new THTagBarFlowAdapter(mList, mSizeType);
        mFlowLayoutAdapter.setTagItemColor(mTextColor, mFillColor, mBorderColor, mDisableTextColor, mDisableBorderColor);
        mFlowLayoutAdapter.setOnItemClickListener(new OnTagItemClickListener() {
            @Override
            public void onItemClick(int position, View view, THTagBarModel model) {
                // The handler indexes into mList, so it stops if no list is bound.
                if (mList == null) {
                    return;
                }
                if (mSelectList == null) {
                    mSelectList = new ArrayList<>();
                }

                // A disabled tag changes no state, but the outside listener is still called and
                // the list is still refreshed below.
                if (!mList.get(position).isEnable()) {
                    //不可点击
                } else {
                    // Single-select keeps mSelectPosition, mSelectList and the flags in step, and
                    // each tap closes the popup without a rollback.
                    if (!mMultipleSelect) {
                        //单选式
                        if (mSelectPosition == position) {
                            //如果不允许反选，不进行修改
                            if (mDeselect){
                                mList.get(position).setChosen(false);
                                mSelectList.clear();
                                mSelectPosition = -1;
                            }
                        } else {
                            // Example: tag 2 chosen, then tag 5 tapped. mSelectPosition becomes 5,
                            // mSelectList becomes [5], and only model 5 keeps its chosen flag.
                            mSelectPosition = position;
                            //清空已选中所有item
                            mSelectList.clear();
                            mSelectList.add(mSelectPosition);
                            for (int i = 0; i < mList.size(); i++) {
                                mList.get(i).setChosen(i == mSelectPosition);
                            }
                        }
                        //单选，选中后消失
                        dismissDropDownPopup(false);
                    } else {
                        //多选式
                        if (mSelectList.contains(position)) {
                            //移除选中标记数据
                            //如果不允许反选，不进行修改
                            if (mDeselect){
                                // Removes by value through Integer.valueOf, because remove(int)
                                // would treat the position as an index into mSelectList.
                                mSelectList.remove(Integer.valueOf(position));
                                mList.get(position).setChosen(!mList.get(position).isChosen());
                            }
                        } else {
                            // Multi-select changes stay provisional. The dismiss listener rolls
                            // them back unless dismissDropDownPopup(true) ran before the close.
                            mSelectList.add(position);
                            mList.get(position).setChosen(true);
                        }
                    }
                }
                //调用外部回调
                if (null != mListener) {
                    // Called for every tap, including taps on disabled tags, after the models have
                    // been updated. It receives the model at the tapped position.
                    mListener.onItemClick(position, view, mList.get(position));
                }
                //刷新列表
                mFlowLayoutAdapter.notifyDataSetChanged();
            }
        });
        mRvList.setAdapter(mFlowLayoutAdapter);
        THFlowLayoutManager layoutManager = new THFlowLayoutManager();
        mRvList.setLayoutManager(layoutManager);
        // Runs whenever this popup closes. It resets the toggle, shows the row again and, in
        // multi-select mode, decides whether to keep the changes.
        mTopPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mCollapseState = false;
                // Example: snapshot [1], then the user taps 2 and 3, giving [1, 2, 3]. A plain
                // close resets the flags and mSelectList to [1], while dismissDropDownPopup(true)
                // keeps [1, 2, 3].
                if (mMultipleSelect && !mIsNotifyChanged) {
                    if ( null != mList) {
                        for (int i = 0; i < mList.size(); i++) {
                            mList.get(i).setChosen(mSelectListBeforeOpenPopup.contains(i));
                        }
                    }
                    // Takes a copy, so later edits to mSelectList do not alter the snapshot.
                    mSelectList = new ArrayList<>(mSelectListBeforeOpenPopup);
                }
                //标题文字恢复
                mTvBtnDropDown.setText(getResources().getString(R.string.uikit_icon_xianxing_zhankai));
                mTvTitleText.setVisibility(View.GONE);
                mThsvList.setVisibility(View.VISIBLE);
                //刷新显示里的选中信息
                mThsvList.notifyDataSetChanged();

                // Asks the row to bring the selected tag into view. The global layout listener
                // added in init calls scrollToSelectTag on the next layout pass.
                mThsvList.setNeedScrollToSelectPosition(true);
                // Cleared so the next close rolls back again unless dismissDropDownPopup(true)
                // sets it once more.
                mIsNotifyChanged = false;
                Log.d(TAG, "mTopPopup.onDismiss.mCollapseState: " + mCollapseState);
                Log.d(TAG, "mTopPopup.onDismiss.selectList" + mSelectList.toString());
            }
        });
        mTopPopup.show(view, linearLayout);
    }

    /**
     * Refreshes the row and, if a popup has been built, its adapter. Call this after changing
     * model flags or names directly.
     */
    public void notifyDataSetChanged() {
        if (null != mThsvList) {
            mThsvList.notifyDataSetChanged();
        }
        if (null != mFlowLayoutAdapter) {
            mFlowLayoutAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置列表
     *
     * @param list
     */
    public void setList(List<String> list) {
        if (null != mThsvList && null != list) {
            List<THTagBarModel> models = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                // Each string becomes a new model. The selection state is then derived by
                // setTagBarList from these models' chosen flags.
                models.add(new THTagBarModel(list.get(i)));
            }
            //清空旧数据
            if (null == mList) {
                mList = new ArrayList<>();
            }
            // Clears the bound list in place. setTagBarList stores a caller's list without
            // copying, so a list passed there earlier is emptied too.
            mList.clear();
            if (null == mSelectList) {
                mSelectList = new ArrayList<>();
            }
            mSelectList.clear();
            mSelectPosition = -1;

            setTagBarList(models);
        }
    }

    /**
     * 设置列表
     *
     * @param list
     */
    public void setTagBarList(List<THTagBarModel> list) {
        // Binds the given list itself, not a copy, and rebuilds mSelectList and mSelectPosition
        // from the models' chosen flags.
        if (null != mThsvList && null != list) {
            //绑定数据
            mList = list;
            mSelectList = new ArrayList<>();
            mSelectPosition = -1;
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).isChosen()) {
                    mSelectList.add(i);
                    // In single-select mode the last chosen index wins. For example, flags at 0
                    // and 2 give mSelectList [0, 2] and mSelectPosition 2.
                    if (!mMultipleSelect) {
                        mSelectPosition = i;
                    }
                }
            }
            mThsvList.setList(mList);
            // Only a popup adapter that already exists is refreshed. It was created over the list
            // that was bound when the popup last opened.
            if (null != mFlowLayoutAdapter) {
                //刷新Popup中的列表
                mFlowLayoutAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 设置标签大小样式
     */
    public void setSizeType(THTagBarSizeType sizeType) {
        // Ignored before the row exists. The new size reaches the popup only when the popup is
        // next built.
        if (null != mThsvList) {
            this.mSizeType = sizeType;
            //传递大小样式
            mThsvList.setSizeType(mSizeType);
        }
    }

    /**
     * 设置标签颜色样式
     */
    public void setItemStyle(int textColor, int fillColor, int borderColor, int disableTextColor, int disableBorderColor) {
        // The stored colors also style the next popup adapter. A popup already showing keeps its
        // old colors.
        if (null != mThsvList) {
            this.mTextColor = textColor;
            this.mFillColor = fillColor;
            this.mBorderColor = borderColor;
            this.mDisableTextColor = disableTextColor;
            this.mDisableBorderColor = disableBorderColor;
            //传递颜色样式
            mThsvList.setItemStyle(mTextColor, mFillColor, mBorderColor, mDisableTextColor, mDisableBorderColor);
        }
    }

    /**
     * 设置按钮文案
     */
    public void setMultipleButton(String leftStr,
                                  String rightStr,
                                  OnClickListener btnLeftListener,
                                  OnClickListener btnRightListener) {
        // Only stored here. showDropDownPopup reads these values when it next builds the popup, so
        // a popup already open keeps its old text and listeners.
        this.mTextBtnLeft = leftStr;
        this.mTextBtnRight = rightStr;
        this.mListenerBtnLeft = btnLeftListener;
        this.mListenerBtnRight = btnRightListener;
    }


    /**
     * 单选时
     * 取消所有选中项，选中position项
     */
    public void setSelect(int selectPosition) {
        // Replaces the selection with a single index: mSelectList becomes [selectPosition], and
        // the row is told to apply it to the models.
        if (null == mSelectList) {
            mSelectList = new ArrayList<>();
        }
        mSelectList.clear();
        mSelectPosition = selectPosition;
        mSelectList.add(mSelectPosition);

        if (null != mThsvList) {
            mThsvList.setSelect(selectPosition);
        }
    }

    /**
     * 选中所有position列表
     */
    public void setSelect(List<Integer> positionList) {
        if(null == positionList){
            return;
        }
        if (null == mSelectList) {
            mSelectList = new ArrayList<>();
        }
        mSelectList.clear();

        // The indices are copied into mSelectList only when the row exists; otherwise the
        // selection is simply left empty.
        if (null != mThsvList) {
            for (int select : positionList) {
                mSelectList.add(select);
            }
            mThsvList.setSelect(positionList);
        }
    }

    /**
     * 添加监听器
     *
     * @param listener
     */
    public void setOnTagItemClickListener(OnTagItemClickListener listener) {
        // The same listener serves the row and the popup. In the popup it is called after the tap
        // has updated the models.
        if (null != mThsvList) {
            //设置监听
            this.mListener = listener;
            mThsvList.setSelectListener(mListener);
        }
    }

    /**
     * 设置是否允许取消
     */
    public void setDeselect(boolean deselect) {
        //修改
        this.mDeselect = deselect;
        //视图
        if (null != mThsvList) {
            // Forwards the rule to the row. Popup taps read mDeselect directly.
            mThsvList.setDeselect(mDeselect);
        }
    }

    /**
     * 设置是否可收起
     */
    public void setCollapsable(boolean collapsable) {
        //判断按钮视图空定义
        if (null != mTvBtnDropDown && null != mIvShadow) {
            //修改
            this.mCollapsable = collapsable;
            //视图
            mTvBtnDropDown.setVisibility(this.mCollapsable ? VISIBLE : GONE);
            // The shadow follows the drop-down button's visibility.
            mIvShadow.setVisibility(this.mCollapsable ? VISIBLE : GONE);

            //属性
            mThsvList.setCollapsable(mCollapsable);
        }
    }

    /**
     * 设置是否多选
     */
    public void setMultipleSelect(boolean multipleSelect) {
        //条件，是否可收缩
        //判断按钮视图是否为空定义
        if (mCollapsable && null != mTvBtnDropDown) {
            //修改
            this.mMultipleSelect = multipleSelect;
            //属性
            mThsvList.setMultipleSelect(mMultipleSelect);
        }
    }

    /**
     * 清除全部选择
     */
    public void clearSelect() {
        // Clears every enabled tag but keeps disabled tags that are already chosen, both in the
        // flags and in mSelectList.
        if (null == mSelectList) {
            mSelectList = new ArrayList<>();
        }
        mSelectList.clear();
        mSelectPosition = -1;
        // Example: A enabled and chosen, B disabled and chosen, C enabled. A is cleared, B stays
        // chosen, and mSelectList ends as [1].
        for (int i = 0; i < mList.size(); i++) {
            THTagBarModel model = mList.get(i);
            //恢复可选标签选择
            if (model.isEnable()) {
                model.setChosen(false);
            } else if (model.isChosen()) {
                //储存不可选的已选标签位置
                mSelectList.add(i);
            }
        }

        // Only the popup list is refreshed here. Call notifyDataSetChanged to update the row as
        // well.
        if (null != mFlowLayoutAdapter) {
            mFlowLayoutAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 关闭下拉弹窗
     *
     * @param isNotifyChanged 是否保留当前选中状态
     *                        否：多选时关闭后还原展开之前的项目选中状态
     *                        是：搜集当前选中项目的位置，保存到选中位置列表中
     */
    public void dismissDropDownPopup(boolean isNotifyChanged) {
        // Does nothing when no popup is showing, so the keep flag is never left set for a later
        // close.
        if (null != mTopPopup && mTopPopup.isShowing()) {
            mIsNotifyChanged = isNotifyChanged;
            if (isNotifyChanged) {
                // Keeping the result rebuilds mSelectList from the chosen flags. The dismiss
                // listener then sees mIsNotifyChanged and skips its rollback.
                mSelectList.clear();
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isChosen()){
                        mSelectList.add(i);
                    }
                }
                if (null != mThsvList){
                    mThsvList.notifyDataSetChanged();
                }
            }
            mTopPopup.dismiss();
        }
    }

    /**
     * 获取已选项目的标题
     */
    public String[] getSelectedData() {
        // Titles are looked up by the indices in mSelectList, not by scanning the chosen flags.
        String[] data = {};
        if (THUiKitCheckUtil.checkNull(mList)) {
            return data;
        }
        List<String> titleList = new ArrayList<>();
        for (Integer position : mSelectList) {
            titleList.add(mList.get(position).getItemName());
        }
        // toArray fills an array of exactly the right size and returns it.
        data = new String[titleList.size()];
        return titleList.toArray(data);
    }

    /**
     * popup里面的标签点击监听器
     */
    public interface OnTagItemClickListener {
        /**
         * Gets the tapped position, its view and the model at that position in the bound list.
         */
        void onItemClick(int position, View view, THTagBarModel model);
    }

}

/*
 * A bottom popup holding up to five wheel columns that is filled in one of two ways:
 * setNotLinkData takes one independent string list per column, and setLinkData takes a tree of
 * THScrollPickerLinkListModel in which each column lists the children of the item chosen in the
 * column before it. The picker registers itself as the select listener of every wheel. onSelect
 * then refreshes the cached results, passes the text to the external listener and, in linked mode,
 * cascades through linkageSecondUnit to linkageFifthUnit to rebuild the deeper columns. mShowCol
 * sets how many column results getResult joins. One of the data setters must succeed before show,
 * because mCanPickerShow starts false and show does nothing while it is false.
 */
package com.dortemex.android.lib.uikit.picker.scrollpicker;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.popup.THBottomPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：滚动选择器
 * 通过该控件的 setNotLinkData 或者 setLinkData 二者互斥方法开启对控件的初始化
 * data格式介绍见实体类 THScrollPickerLinkListModel
 */

public class THScrollPicker extends THBottomPopup implements THWheelView.OnSelectListener {

    /**
     * Tag for the Log.d traces written by the linkage methods and setLinkData.
     */
    private String TAG = "THScrollPicker";
    private THWheelView mWvFirst;
    private THWheelView mWvSecond;
    private THWheelView mWvThird;
    private THWheelView mWvFourth;
    private THWheelView mWvFifth;
    /**
     * Root of the inflated layout, which show hands to setCustomView as the popup content.
     */
    private View mView;

    /**
     * Text of each wheel's current item as last read by setSelectResult, or "" when the wheel
     * returns null.
     */
    private String mResultFirst;
    private String mResultSecond;
    private String mResultThird;
    private String mResultFourth;
    private String mResultFifth;

    private boolean mIsFirstShow = true;
    /**
     * Set true by setLinkData and false by setNotLinkData, and onSelect only cascades to deeper
     * columns while it is true.
     */
    private boolean mIsLink = false;
    /**
     * Stays false until a data setter accepts non-empty input, and it gates show, setScrollLoop
     * and onScrollPickerDestroy.
     */
    private boolean mCanPickerShow;


    /**
     * Item names of each column in linked mode, which indexOf searches to map a selected name back
     * to its position in the tree. If two siblings share a name, indexOf returns the first one, so
     * that sibling's children are used.
     */
    private List<String> mListFirst;
    private List<String> mListSecond;
    private List<String> mListThird;
    private List<String> mListFourth;
    private List<String> mListFifth;


    /**
     * Same names as the lists above. setLinkData passes these instances to the wheels through
     * setDataList, and the linkage methods later refill them in place without calling setDataList
     * again.
     */
    private List<String> mListFirstShow;
    private List<String> mListSecondShow;
    private List<String> mListThirdShow;
    private List<String> mListFourthShow;
    private List<String> mListFifthShow;
    /**
     * Position of the current selection within each column's name list, or -1 when the name is not
     * found. onSelect compares against these to skip a cascade when the selection has not moved.
     */
    private int mIndexFirst;
    private int mIndexSecond;
    private int mIndexThird;
    private int mIndexFourth;
    /**
     * Number of columns in use, capped at 5. It is 0 until data is set, and in that case
     * getSelectResult returns "".
     */
    private int mShowCol;

    private ScrollPickerSelectChangeListener mListener;

    /**
     * Top level of the linked tree, which the path mIndexFirst to mIndexFourth walks down.
     */
    private List<THScrollPickerLinkListModel> mListLinkData;

    /**
     * With a null context the constructor returns before any list or wheel is created and
     * mCanPickerShow stays false, so show and the other guarded methods return early.
     */
    public THScrollPicker(Context context) {
        if (context == null) {
            mCanPickerShow = false;
            return;
        }
        mListFirst = new ArrayList<>();
        mListSecond = new ArrayList<>();
        mListThird = new ArrayList<>();
        mListFourth = new ArrayList<>();
        mListFifth = new ArrayList<>();


        mListFirstShow = new ArrayList<>();
        mListSecondShow = new ArrayList<>();
        mListThirdShow = new ArrayList<>();
        mListFourthShow = new ArrayList<>();
        mListFifthShow = new ArrayList<>();


        mListLinkData = new ArrayList<>();

        mIndexFirst = 0;
        mIndexSecond = 0;
        mIndexThird = 0;
        mIndexFourth = 0;
        mShowCol = 0;

        initView(context);
    }

    /**
     * Inflates the layout with no parent and registers this picker on all five wheels, so every
     * scroll reaches onSelect.
     */
    private void initView(Context context) {
        mView = LayoutInflater.from(context).inflate(R.layout.uikit_tuhu_layout_scroll_picker, null);
        mWvFirst = mView.findViewById(R.id.wv_lytsp_wheelView_1);
        mWvFirst.setOnSelectListener(this);
        mWvSecond = mView.findViewById(R.id.wv_lytsp_wheelView_2);
        mWvSecond.setOnSelectListener(this);
        mWvThird = mView.findViewById(R.id.wv_lytsp_wheelView_3);
        mWvThird.setOnSelectListener(this);
        mWvFourth = mView.findViewById(R.id.wv_lytsp_wheelView_4);
        mWvFourth.setOnSelectListener(this);
        mWvFifth = mView.findViewById(R.id.wv_lytsp_wheelView_5);
        mWvFifth.setOnSelectListener(this);
    }

    /**
     * Only hides the wheels past colNum and never makes one visible, so a wheel hidden by an
     * earlier call stays hidden. For example, colNum 2 hides wheels 3 to 5, while 5 or any other
     * value changes nothing.
     */
    private void updateView(int colNum) {
        switch (colNum) {
            case 1:
                mWvSecond.setVisibility(View.GONE);
                mWvThird.setVisibility(View.GONE);
                mWvFourth.setVisibility(View.GONE);
                mWvFifth.setVisibility(View.GONE);
                break;
            case 2:
                mWvThird.setVisibility(View.GONE);
                mWvFourth.setVisibility(View.GONE);
                mWvFifth.setVisibility(View.GONE);
                break;
            case 3:
                mWvFourth.setVisibility(View.GONE);
                mWvFifth.setVisibility(View.GONE);
                break;
            case 4:
                mWvFifth.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * @function 设置选择结果
     */
    private void setSelectResult() {

        // Reads all five wheels whatever mShowCol is, so results of unused columns are cached too.
        if (mWvFirst != null) {
            mResultFirst = mWvFirst.getResult() != null ? mWvFirst.getResult() : "";
        }
        if (mWvSecond != null) {
            mResultSecond = mWvSecond.getResult() != null ? mWvSecond.getResult() : "";
        }
        if (mWvThird != null) {
            mResultThird = mWvThird.getResult() != null ? mWvThird.getResult() : "";
        }
        if (mWvFourth != null) {
            mResultFourth = mWvFourth.getResult() != null ? mWvFourth.getResult() : "";
        }

        if (mWvFifth != null) {
            mResultFifth = mWvFifth.getResult() != null ? mWvFifth.getResult() : "";
        }
    }

    /**
     * @return 输出选中结果
     * @function 输出当前选择的结果
     */
    private String getSelectResult() {
        // Refreshes the cache first, then joins the first mShowCol results with single spaces. For
        // example, with mShowCol 3 and selections "A", "B", "C" the result is "A B C".
        setSelectResult();
        switch (mShowCol) {
            case 1:
                return mResultFirst;
            case 2:
                return mResultFirst + " " + mResultSecond;
            case 3:
                return mResultFirst + " " + mResultSecond + " " + mResultThird;
            case 4:
                return mResultFirst + " " + mResultSecond + " " + mResultThird + " " + mResultFourth;
            case 5:
                return mResultFirst + " " + mResultSecond + " " + mResultThird + " " + mResultFourth + " " + mResultFifth;
            default:
                return "";
        }
    }

    /**
     * @function 联动第二级
     */
    private void linkageSecondUnit() {
        // Rebuilds column two from the children of the first-level item named mResultFirst. If
        // that name is not found (-1) nothing changes. If the item has no children, columns two to
        // five are hidden.
        if (mShowCol > 1) {
            mIndexFirst = mListFirst.indexOf(mResultFirst);
            Log.d(TAG, "mIndexFirst: " + mIndexFirst);
            Log.d(TAG, "mResultFirst: " + mResultFirst);
            if (mIndexFirst != -1) {
                // mIndexFirst can index mListLinkData directly because setLinkData filled
                // mListFirst in the same order.
                List<THScrollPickerLinkListModel> list = mListLinkData.get(mIndexFirst).getChildren();
                mListSecond.clear();
                mListSecondShow.clear();
                if (list != null && list.size() > 0) {
                    // Presets mResultSecond to the new first item so that linkageThirdUnit, which
                    // runs next, finds index 0 in column two instead of the stale name.
                    mResultSecond = list.get(0).getItemName();
                    for (THScrollPickerLinkListModel model : list) {
                        mListSecond.add(model.getItemName());
                        mListSecondShow.add(model.getItemName());
                    }
                    mWvSecond.setSelected(0);
                    mWvSecond.setVisibility(View.VISIBLE);
                    linkageThirdUnit();
                } else {
                    mWvSecond.setVisibility(View.GONE);
                    mWvThird.setVisibility(View.GONE);
                    mWvFourth.setVisibility(View.GONE);
                    mWvFifth.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * @function 联动第三级
     */
    private void linkageThirdUnit() {
        // Follows the path mIndexFirst then mIndexSecond down the tree to refill column three,
        // then cascades to column four. The same pattern repeats at each deeper level.
        if (mShowCol > 2) {
            mIndexSecond = mListSecond.indexOf(mResultSecond);
            Log.d(TAG, "mIndexSecond: " + mIndexSecond);
            Log.d(TAG, "mResultSecond: " + mResultSecond);
            if (mIndexFirst != -1 && mIndexSecond != -1) {
                // A null children list partway down the path throws before any list is cleared.
                // The catch prints the trace and leaves column three as it was.
                try {
                    List<THScrollPickerLinkListModel> list = mListLinkData.get(mIndexFirst).getChildren().get(mIndexSecond).getChildren();
                    mListThird.clear();
                    mListThirdShow.clear();
                    if (list != null && list.size() > 0) {
                        mResultThird = list.get(0).getItemName();
                        for (THScrollPickerLinkListModel model : list) {
                            mListThird.add(model.getItemName());
                            mListThirdShow.add(model.getItemName());
                        }
                        mWvThird.setSelected(0);
                        mWvThird.setVisibility(View.VISIBLE);
                        linkageFourthUnit();
                    } else {
                        // With no grandchildren, column three and every column after it are
                        // hidden.
                        mWvThird.setVisibility(View.GONE);
                        mWvFourth.setVisibility(View.GONE);
                        mWvFifth.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * @function 联动第四级
     */
    private void linkageFourthUnit() {
        // Only runs when the tree has at least four levels. It presets mResultFourth to the first
        // new item before cascading, just as the levels above do.
        if (mShowCol > 3) {
            mIndexThird = mListThird.indexOf(mResultThird);
            Log.d(TAG, "mIndexThird: " + mIndexThird);
            Log.d(TAG, "mResultThird: " + mResultThird);
            if (mIndexFirst != -1 && mIndexSecond != -1 && mIndexThird != -1) {
                try {
                    List<THScrollPickerLinkListModel> list = mListLinkData.get(mIndexFirst).getChildren().get(mIndexSecond).getChildren().get(mIndexThird).getChildren();
                    mListFourth.clear();
                    mListFourthShow.clear();
                    if (list != null && list.size() > 0) {
                        mResultFourth = list.get(0).getItemName();
                        for (THScrollPickerLinkListModel model : list) {
                            mListFourth.add(model.getItemName());
                            mListFourthShow.add(model.getItemName());
                        }
                        mWvFourth.setSelected(0);
                        mWvFourth.setVisibility(View.VISIBLE);
                        linkageFifthUnit();
                    } else {
                        mWvFourth.setVisibility(View.GONE);
                        mWvFifth.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * @function 联动第五级
     */
    private void linkageFifthUnit() {
        // Deepest level: it fills column five from the node at the four-index path and starts no
        // further cascade.
        if (mShowCol > 4) {
            mIndexFourth = mListFourth.indexOf(mResultFourth);
            Log.d(TAG, "mIndexFourth: " + mIndexFourth);
            Log.d(TAG, "mResultFourth: " + mResultFourth);
            if (mIndexFirst != -1 && mIndexSecond != -1 && mIndexThird != -1 && mIndexFourth != -1) {
                try {
                    List<THScrollPickerLinkListModel> list = mListLinkData.get(mIndexFirst).getChildren().get(mIndexSecond).getChildren().get(mIndexThird).getChildren().get(mIndexFourth).getChildren();
                    mListFifth.clear();
                    mListFifthShow.clear();
                    if (list != null && list.size() > 0) {
                        for (THScrollPickerLinkListModel model : list) {
                            mListFifth.add(model.getItemName());
                            mListFifthShow.add(model.getItemName());
                        }
                        mWvFifth.setSelected(0);
                        mWvFifth.setVisibility(View.VISIBLE);
                    } else {
                        mWvFifth.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * @param isLoop 是否无限滚动
     * @function 设置是否无限滚动
     */
    private void setScrollLoop(boolean isLoop) {
        // The guard also covers the null-context case, in which the wheels were never looked up.
        if (!mCanPickerShow) {
            return;
        }
        mWvFirst.setCanScrollLoop(isLoop);
        mWvSecond.setCanScrollLoop(isLoop);
        mWvThird.setCanScrollLoop(isLoop);
        mWvFourth.setCanScrollLoop(isLoop);
        mWvFifth.setCanScrollLoop(isLoop);
    }

    /**
     * Depth of the tree: the deepest child depth plus one, and 0 for a null or empty list.
     * Example: for [A with children [A1 with children [x]], B], getLevel([x]) is 1, getLevel([A1])
     * is 2, and the root gives max(2, 0) + 1 = 3.
     */
    private int getLevel(List<THScrollPickerLinkListModel> list) {
        int level = 0;
        if (list != null && list.size() > 0) {
            for (THScrollPickerLinkListModel model : list) {
                int temp = getLevel(model.getChildren());
                if (temp > level) {
                    level = temp;
                }
            }
            level += 1;
        }
        return level;
    }

    @Override
    public void onSelect(View view, String text) {

        if (view == null || TextUtils.isEmpty(text)) {
            return;
        }

        int index;
        int id = view.getId();
        // 库模块中的 R.id 不是常量，不能用于 switch
        if (id == R.id.wv_lytsp_wheelView_1) {
            setSelectResult();
            if (mListener != null) {
                mListener.onSelect(text);
            }
            if (mIsLink) {
                index = mListFirst.indexOf(mResultFirst);
                // Example: moving the first column from index 0 to index 2 sets mIndexFirst to 2
                // and rebuilds column two from the third root item's children. Landing on the same
                // name again skips the rebuild, so deeper selections are kept.
                if (mIndexFirst != index) {
                    mIndexFirst = index;
                    linkageSecondUnit();
                }
            }
        } else if (id == R.id.wv_lytsp_wheelView_2) {
            setSelectResult();
            if (mListener != null) {
                mListener.onSelect(text);
            }
            if (mIsLink) {
                index = mListSecond.indexOf(mResultSecond);
                if (mIndexSecond != index) {
                    mIndexSecond = index;
                    linkageThirdUnit();
                }
            }
        } else if (id == R.id.wv_lytsp_wheelView_3) {
            setSelectResult();
            if (mListener != null) {
                mListener.onSelect(text);
            }
            if (mIsLink) {
                index = mListThird.indexOf(mResultThird);
                if (mIndexThird != index) {
                    mIndexThird = index;
                    linkageFourthUnit();
                }
            }
        } else if (id == R.id.wv_lytsp_wheelView_4) {
            setSelectResult();
            if (mListener != null) {
                mListener.onSelect(text);
            }

            if (mIsLink) {
                index = mListFourth.indexOf(mResultFourth);
                if (mIndexFourth != index) {
                    mIndexFourth = index;
                    linkageFifthUnit();
                }
            }
        } else if (id == R.id.wv_lytsp_wheelView_5) {
            // The fifth column has no deeper level, so only the listener is told.
            setSelectResult();
            if (mListener != null) {
                mListener.onSelect(text);
            }
        }

    }

    /**
     * 不互相联动的数据设置
     *
     * @param listInfo 数据列表
     */
    public void setNotLinkData(List<List<String>> listInfo) {
        // A null or empty outer list returns without changing anything. Each inner list becomes
        // one column that starts at item 0, and lists past the fifth are ignored, so 7 lists give
        // mShowCol 5.
        if (listInfo == null || listInfo.size() <= 0) {
            return;
        }

        mIsLink = false;
        mCanPickerShow = true;
        mShowCol = Math.min(listInfo.size(), 5);

        for (int i = 0; i < mShowCol; i++) {
            if (i == 0) {
                mWvFirst.setDataList(listInfo.get(i));
                mWvFirst.setSelected(0);
            } else if (i == 1) {
                mWvSecond.setDataList(listInfo.get(i));
                mWvSecond.setSelected(0);
            } else if (i == 2) {
                mWvThird.setDataList(listInfo.get(i));
                mWvThird.setSelected(0);
            } else if (i == 3) {
                mWvFourth.setDataList(listInfo.get(i));
                mWvFourth.setSelected(0);
            } else if (i == 4) {
                mWvFifth.setDataList(listInfo.get(i));
                mWvFifth.setSelected(0);
            }
        }

        // Hides the wheels past mShowCol. Because updateView never re-shows a wheel, wheels hidden
        // by an earlier call stay hidden.
        updateView(mShowCol);

    }

    /**
     * 互相联动的数据设置
     *
     * @param listInfo 数据列表
     */
    public void setLinkData(List<THScrollPickerLinkListModel> listInfo) {
        // Keeps the caller's list itself as the tree, takes the column count from the tree depth
        // capped at 5, clears all columns and indices, then fills each column along the first item
        // at every level.
        if (listInfo == null || listInfo.size() <= 0) {
            return;
        }
        this.mListLinkData = listInfo;
        mIsLink = true;
        mCanPickerShow = true;
        mShowCol = Math.min(getLevel(mListLinkData), 5);
        List<THScrollPickerLinkListModel> listSecond = null;
        List<THScrollPickerLinkListModel> listThird = null;
        List<THScrollPickerLinkListModel> listFour = null;
        List<THScrollPickerLinkListModel> listFive = null;
        mListFirst.clear();
        mListFirstShow.clear();
        mListSecond.clear();
        mListSecondShow.clear();
        mListThird.clear();
        mListThirdShow.clear();
        mListFourth.clear();
        mListFourthShow.clear();
        mListFifth.clear();
        mListFifthShow.clear();
        mIndexFirst = 0;
        mIndexSecond = 0;
        mIndexThird = 0;
        mIndexFourth = 0;
        // Every root name goes into column one, but only i == 0 descends, and the same holds at
        // each inner level (j, k, m), so the starting path is item 0 all the way down.
        for (int i = 0; i < mListLinkData.size(); i++) {
            mListFirst.add(mListLinkData.get(i).getItemName());
            mListFirstShow.add(mListLinkData.get(i).getItemName());
            if (i == 0) {
                listSecond = mListLinkData.get(i).getChildren();
                Log.d(TAG, "secondList: " + listSecond);
                if (listSecond != null) {
                    for (int j = 0; j < listSecond.size(); j++) {
                        mListSecond.add(listSecond.get(j).getItemName());
                        mListSecondShow.add(listSecond.get(j).getItemName());
                        if (j == 0) {
                            listThird = listSecond.get(j).getChildren();
                            Log.d(TAG, "ThirdList: " + listThird);
                            if (listThird != null) {
                                for (int k = 0; k < listThird.size(); k++) {
                                    mListThird.add(listThird.get(k).getItemName());
                                    mListThirdShow.add(listThird.get(k).getItemName());
                                    if (k == 0) {
                                        listFour = listThird.get(k).getChildren();
                                        Log.d(TAG, "FourList: " + listFour);
                                        if (listFour != null) {
                                            for (int m = 0; m < listFour.size(); m++) {
                                                mListFourth.add(listFour.get(m).getItemName());
                                                mListFourthShow.add(listFour.get(m).getItemName());
                                                if (m == 0) {
                                                    listFive = listFour.get(m).getChildren();
                                                    Log.d(TAG, "FifthList: " + listFive);
                                                    if (listFive != null) {
                                                        for (THScrollPickerLinkListModel model : listFive) {
                                                            mListFifth.add(model.getItemName());
                                                            mListFifthShow.add(model.getItemName());
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            }

                        }

                    }
                }
            }
        }
        // A wheel is shown when the first-item path reached a non-null children list at that
        // level, and hidden otherwise.
        mWvSecond.setVisibility(listSecond != null ? View.VISIBLE : View.GONE);
        mWvThird.setVisibility(listThird != null ? View.VISIBLE : View.GONE);
        mWvFourth.setVisibility(listFour != null ? View.VISIBLE : View.GONE);
        mWvFifth.setVisibility(listFive != null ? View.VISIBLE : View.GONE);
        // These are the same list instances that the linkage methods later clear and refill.
        mWvFirst.setDataList(mListFirstShow);
        mWvSecond.setDataList(mListSecondShow);
        mWvThird.setDataList(mListThirdShow);
        mWvFourth.setDataList(mListFourthShow);
        mWvFifth.setDataList(mListFifthShow);
        // Every wheel starts at item 0, matching the first-item path used to fill the columns and
        // the indices reset to 0 above.
        mWvFirst.setSelected(0);
        mWvSecond.setSelected(0);
        mWvThird.setSelected(0);
        mWvFourth.setSelected(0);
        mWvFifth.setSelected(0);
    }

    /**
     * 显示滚动选择器
     *
     * @param activity 当前activity
     */
    @Override
    public void show(Activity activity) {
        // Does nothing without an activity or before data is set. Otherwise it installs the
        // inflated view as the popup content and hands off to THBottomPopup.show.
        if (activity == null || !mCanPickerShow) {
            return;
        }
        setCustomView(mView);
        super.show(activity);
    }

    /**
     * 获取选择结果
     *
     * @return 选择结果
     */
    public String getResult() {
        // Reads the wheels again on every call rather than returning the last cached results.
        return getSelectResult();
    }

    /**
     * 选择器选中变化后的回调接口
     */
    public interface ScrollPickerSelectChangeListener {
        /**
         * Receives only the text of the wheel that changed, not the joined result, and it is
         * called before any linked cascade runs.
         */
        void onSelect(String text);
    }


    /**
     * 设置选择器选中变化的监听
     *
     * @param listener 回调接口
     */
    public void setItemSelectChangeListener(ScrollPickerSelectChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * 销毁各滚轮控件
     */
    public void onScrollPickerDestroy() {
        // Does nothing if no data was ever set. Otherwise it calls onDestroy on each of the five
        // wheels that exists.
        if (!mCanPickerShow) {
            return;
        }

        if (mWvFirst != null) {
            mWvFirst.onDestroy();
        }

        if (mWvSecond != null) {
            mWvSecond.onDestroy();
        }

        if (mWvThird != null) {
            mWvThird.onDestroy();
        }

        if (mWvFourth != null) {
            mWvFourth.onDestroy();
        }
        if (mWvFifth != null) {
            mWvFifth.onDestroy();
        }
    }
}

/*
 * Holds the state of one select bar item: its label, icon type, highlight flag, chosen flag and
 * sort status. The shorter constructors all delegate to the five-argument one, so highlight and
 * chosen default to false and the sort status defaults to THSortStatus.DEFAULT. Every field can be
 * changed later through a setter. The class implements Serializable, so Java serialization of it
 * also needs its fields' types to be serializable.
 */
package com.dortemex.android.lib.uikit.tabselect.model;

import com.dortemex.android.lib.uikit.tabselect.THSelectBar;
import com.dortemex.android.lib.uikit.tabselect.THSelectBar.THSortStatus;
import com.dortemex.android.lib.uikit.tabselect.enumtype.THSelectIconType;

import java.io.Serializable;

public class THSelectBarModel implements Serializable {

    /**
     * Label text; stored as given with no null or empty check.
     */
    private String selectText;
    // 排序条item右边图标类型
    private THSelectIconType selectIconType;
    // 排序条是否需要高亮，默认false
    private boolean needHighLight;
    // 排序条当前item是否选中，默认false，不选中
    private boolean chosen;

    /**
     * Sort direction state of this item; only the full constructor and the setter can store null
     * here.
     */
    private THSortStatus sortStatus;

    /**
     * Plain item: no highlight, not chosen, default sort status.
     */
    public THSelectBarModel(String selectText, THSelectIconType selectIconType) {
        this(selectText, selectIconType, false, false, THSortStatus.DEFAULT);
    }

    /**
     * Lets the caller set highlighting while the item stays unchosen with the default sort status.
     */
    public THSelectBarModel(String selectText, THSelectIconType selectIconType, boolean needHighLight) {
        this(selectText, selectIconType, needHighLight, false, THSortStatus.DEFAULT);
    }

    /**
     * Lets the caller set the starting sort status while highlight and chosen stay false.
     */
    public THSelectBarModel(String selectText, THSelectIconType selectIconType, THSelectBar.THSortStatus sortStatus) {
        this(selectText, selectIconType, false, false, sortStatus);
    }

    /**
     * The only constructor that can create an item that is already chosen.
     */
    public THSelectBarModel(String selectText, THSelectIconType iconType, boolean needHighLight, boolean chosen, THSelectBar.THSortStatus sortStatus) {
        this.selectText = selectText;
        this.selectIconType = iconType;
        this.needHighLight = needHighLight;
        this.chosen = chosen;
        this.sortStatus = sortStatus;
    }

    public String getSelectText() {
        return selectText;
    }

    public void setSelectText(String selectText) {
        this.selectText = selectText;
    }

    public THSelectIconType getSelectIconType() {
        return selectIconType;
    }

    public void setSelectIconType(THSelectIconType selectIconType) {
        this.selectIconType = selectIconType;
    }

    public boolean isNeedHighLight() {
        return needHighLight;
    }

    public void setNeedHighLight(boolean needHighLight) {
        this.needHighLight = needHighLight;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public THSortStatus getSortStatus() {
        return sortStatus;
    }

    public void setSortStatus(THSortStatus sortStatus) {
        this.sortStatus = sortStatus;
    }
}

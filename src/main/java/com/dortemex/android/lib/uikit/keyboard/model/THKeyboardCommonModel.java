/*
 * Data for one key of a keyboard grid. Through MultiItemEntity its type number doubles as the
 * adapter's item type, so the adapter picks a key layout from getItemType. Text, enabled and
 * visible state can change after construction, but type cannot.
 */
package com.dortemex.android.lib.uikit.keyboard.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 通用键盘 (车牌/VIN/省份) 的一个按键
 * type: 0 数字, 1 字母, 2 汉字, 3 删除, 4 确认, 5 空白
 */
public class THKeyboardCommonModel implements MultiItemEntity, Serializable {

    /**
     * 按键上显示的文本
     */
    private String showText;

    /**
     * 按键类型，同时是适配器的 item 类型
     */
    private int type;

    /**
     * Every key starts enabled; no constructor takes this flag, so only setEnable changes it.
     */
    private boolean enable = true;

    private boolean visible = true;

    public THKeyboardCommonModel(String showText, int type) {
        this(showText, type, true);
    }

    /**
     * The two-argument constructor delegates here with visible set to true.
     */
    public THKeyboardCommonModel(String showText, int type, boolean visible) {
        this.showText = showText;
        this.type = type;
        this.visible = visible;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public int getType() {
        return type;
    }

    /**
     * getItemType, getType and getListItemType all return the same field.
     */
    public int getListItemType() {
        return type;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}

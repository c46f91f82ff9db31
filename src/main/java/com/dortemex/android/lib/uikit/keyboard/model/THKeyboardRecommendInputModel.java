/*
 * Holds one recommended plate variant as a pair of strings: the text shown to the user and the
 * text actually handed back, which may differ. Both fields can be changed through setters, and the
 * object is Serializable along with its two String fields.
 */
package com.dortemex.android.lib.uikit.keyboard.model;

import java.io.Serializable;

/**
 * 输入车牌使用的推荐输入model
 * 用来显示当前输入的车牌可能的变型
 */

public class THKeyboardRecommendInputModel implements Serializable {

    /**
     * 展示给用户的文本
     */
    private String showText;

    /**
     * 回调给开发者的文本，实际回调内容
     */
    private String trueText;

    /**
     * Neither argument is checked, so either text may be null.
     */
    public THKeyboardRecommendInputModel(String showText, String trueText) {
        this.showText = showText;
        this.trueText = trueText;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public String getTrueText() {
        return trueText;
    }

    public void setTrueText(String trueText) {
        this.trueText = trueText;
    }
}

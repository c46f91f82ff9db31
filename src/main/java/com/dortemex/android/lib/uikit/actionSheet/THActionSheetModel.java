/*
 * Holds the text, enabled flag, text colour and bold flag for one action sheet button. The adapter
 * reads these when it binds a row and checks the enabled flag again on each click. The shorter
 * constructors chain down, so a model built from text alone is enabled, gray 700 and bold.
 */
package com.dortemex.android.lib.uikit.actionSheet;

import com.dortemex.android.lib.uikit.color.THColor;

import java.io.Serializable;

/**
 * description：ActionSheet 内容区按钮实体
 */
public class THActionSheetModel implements Serializable {

    private String buttonText;
    // 是否可点击，默认 true 可点击
    private boolean enable;
    // 按钮文字的颜色，不传默认 700 灰色
    private int buttonTextColor;
    // 是否加粗，默认加粗显示
    private boolean bold;

    public THActionSheetModel(String buttonText) {
        this(buttonText, true);
    }

    /**
     * The colour is fetched from THColor each time a model is built this way.
     */
    public THActionSheetModel(String buttonText, boolean enable) {
        this(buttonText, enable, THColor.getInstance().getGray700(), true);
    }

    /**
     * buttonTextColor is a colour int passed straight to setTextColor, and it is ignored while
     * enable is false.
     */
    public THActionSheetModel(String buttonText, boolean enable, int buttonTextColor, boolean bold) {
        this.buttonText = buttonText;
        this.enable = enable;
        this.buttonTextColor = buttonTextColor;
        this.bold = bold;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }

    public void setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }
}

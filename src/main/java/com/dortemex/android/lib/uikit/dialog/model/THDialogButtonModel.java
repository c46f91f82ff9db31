/*
 * Holds the label, text color, typeface and click listener for one dialog button as a mutable
 * value that implements Serializable. Three constructors fill different subsets of the fields, and
 * plain getters and setters read and replace each field. The two shorter constructors leave the
 * typeface null, and the first one writes 0 as the color.
 */
package com.dortemex.android.lib.uikit.dialog.model;

import android.graphics.Typeface;

import com.dortemex.android.lib.uikit.dialog.THDialog;

import java.io.Serializable;

/**
 * 自定义弹窗按钮模型
 */

public class THDialogButtonModel implements Serializable {
    /**
     * 弹窗按钮名称
     */
    private String dialogButtonName;

    /**
     * 弹窗按钮字体色
     */
    private int dialogButtonColor;

    /**
     * 弹窗按钮字体样式
     */
    private Typeface dialogButtonTypeface;

    /**
     * 按钮点击事件
     */
    private THDialog.OnDialogButtonClickListener dialogButtonClickListener;

    /**
     * THDialog 按钮点击事件，字体色为 0
     * @param dialogButtonName 弹窗按钮名称
     * @param dialogButtonClickListener 按钮点击事件
     */
    public THDialogButtonModel(String dialogButtonName, THDialog.OnDialogButtonClickListener dialogButtonClickListener) {
        // The typeface is not set here, so getDialogButtonTypeface returns null until
        // setDialogButtonTypeface is called.
        this.dialogButtonName = dialogButtonName;
        this.dialogButtonClickListener = dialogButtonClickListener;
        // Writing 0 gives the same value the int field would hold by default.
        this.dialogButtonColor = 0;
    }

    /**
     * THDialog 按钮点击事件
     * @param dialogButtonName 弹窗按钮名称
     * @param dialogButtonColor 弹窗按钮字体色
     * @param dialogButtonClickListener 按钮点击事件
     */
    public THDialogButtonModel(String dialogButtonName, int dialogButtonColor, THDialog.OnDialogButtonClickListener dialogButtonClickListener) {
        // This constructor sets the color but leaves the typeface null; only the four-argument
        // constructor fills every field.
        this.dialogButtonName = dialogButtonName;
        this.dialogButtonColor = dialogButtonColor;
        this.dialogButtonClickListener = dialogButtonClickListener;
    }

    /**
     * THDialog 按钮点击事件
     * @param dialogButtonName 弹窗按钮名称
     * @param dialogButtonColor 弹窗按钮字体色
     * @param dialogButtonTypeface 弹窗按钮字体样式
     * @param dialogButtonClickListener 按钮点击事件
     */
    public THDialogButtonModel(String dialogButtonName, int dialogButtonColor, Typeface dialogButtonTypeface, THDialog.OnDialogButtonClickListener dialogButtonClickListener) {
        this.dialogButtonName = dialogButtonName;
        this.dialogButtonColor = dialogButtonColor;
        this.dialogButtonTypeface = dialogButtonTypeface;
        this.dialogButtonClickListener = dialogButtonClickListener;
    }

    /**
     * Returns null unless the four-argument constructor or setDialogButtonTypeface supplied a
     * typeface.
     */
    public Typeface getDialogButtonTypeface() {
        return dialogButtonTypeface;
    }

    public void setDialogButtonTypeface(Typeface dialogButtonTypeface) {
        this.dialogButtonTypeface = dialogButtonTypeface;
    }

    public String getDialogButtonName() {
        return dialogButtonName;
    }

    public void setDialogButtonName(String dialogButtonName) {
        this.dialogButtonName = dialogButtonName;
    }

    /**
     * Returns 0 for a model built with the two-argument constructor and not changed since.
     */
    public int getDialogButtonColor() {
        return dialogButtonColor;
    }

    public void setDialogButtonColor(int dialogButtonColor) {
        this.dialogButtonColor = dialogButtonColor;
    }

    public THDialog.OnDialogButtonClickListener getDialogButtonClickListener() {
        return dialogButtonClickListener;
    }

    /**
     * The listener is stored as given with no null check, so null may be returned later by
     * getDialogButtonClickListener.
     */
    public void setDialogButtonClickListener(THDialog.OnDialogButtonClickListener dialogButtonClickListener) {
        this.dialogButtonClickListener = dialogButtonClickListener;
    }
}

/*
 * Gives one shared entry point for showing THSnackBarView messages. Each showThSnackBar overload
 * fills a THSnackBarView builder, sets it dismissable, builds a new view and shows it at once.
 * Options an overload does not take keep the builder's defaults.
 */
package com.dortemex.android.lib.uikit.snackbar;

import android.content.Context;

public class THSnackBarUtil {


    /**
     * Holder class: the JVM initializes it, and so creates the one instance, when getInstance
     * first reads the field.
     */
    private static class Singleton {
        private static final THSnackBarUtil snackBarUtil = new THSnackBarUtil();
    }

    public static THSnackBarUtil getInstance() {
        return THSnackBarUtil.Singleton.snackBarUtil;
    }

    public void showThSnackBar(Context context, CharSequence mSnackBarContent) {
        // Chains down, passing an empty string for the icon url and then for the button text.
        showThSnackBar(context, mSnackBarContent, "");
    }

    public void showThSnackBar(Context context, CharSequence mSnackBarContent, String mSnackBarIconUrl) {
        showThSnackBar(context, mSnackBarContent, mSnackBarIconUrl, "");
    }

    /**
     * Argument order here is icon url then button text; the listener overload below and the
     * seven-argument one take button text first.
     */
    public void showThSnackBar(Context context, CharSequence mSnackBarContent, String mSnackBarIconUrl, String mSnackBarBtnText) {
        THSnackBarView.builder(context, mSnackBarContent)
                .setSnackBarIcon(mSnackBarIconUrl)
                .setSnackBarCanDismiss(true)
                .setSnackBarBtnText(mSnackBarBtnText)
                .build().show();
    }

    public void showThSnackBar(Context context, CharSequence mSnackBarContent, String mSnackBarBtnText, THSnackBarView.THSnackBarClickListener listener) {
        THSnackBarView.builder(context, mSnackBarContent)
                .setSnackBarBtnText(mSnackBarBtnText)
                .setSnackBarCanDismiss(true)
                .setThSnackBarClickListener(listener)
                .build().show();
    }

    /**
     * The margin is a dp count and the duration goes straight to the Snackbar; icon and button
     * text stay unset.
     */
    public void showThSnackBar(Context context, CharSequence mSnackBarContent, int mSnackBarBottomMargin, int mSnackBarDuration) {
        THSnackBarView.builder(context, mSnackBarContent).setSnackBarBottomMargin(mSnackBarBottomMargin).setSnackBarDuration(mSnackBarDuration).setSnackBarCanDismiss(true).build().show();
    }

    public void showThSnackBar(Context context, CharSequence mSnackBarContent, String mSnackBarBtnText, String mSnackBarIconUrl, int mSnackBarBottomMargin, int mSnackBarDuration, THSnackBarView.THSnackBarClickListener listener) {
        THSnackBarView.builder(context, mSnackBarContent)
                .setSnackBarBtnText(mSnackBarBtnText)
                .setSnackBarIcon(mSnackBarIconUrl)
                .setSnackBarBottomMargin(mSnackBarBottomMargin)
                .setSnackBarDuration(mSnackBarDuration)
                .setSnackBarCanDismiss(true)
                .setThSnackBarClickListener(listener)
                .build().show();
    }
}

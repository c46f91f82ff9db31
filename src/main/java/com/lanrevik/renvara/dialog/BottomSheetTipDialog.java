/*
 * Shows the text given to setContent as a single padded TextView inside a bottom sheet.
 */
package com.lanrevik.renvara.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanrevik.renvara.utils.MassageUtils;

/**
 * A sheet from the bottom of the screen with an explanation (what a role may do).
 */
public class BottomSheetTipDialog extends BottomSheetDialogFragment {
    private String content;

    public static BottomSheetTipDialog newInstance() {
        return new BottomSheetTipDialog();
    }

    /**
     * Call this before the view is built: onCreateView reads content once, so later calls do not
     * change the text already shown, and null shows no text.
     */
    public void setContent(String content) {
        this.content = content;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        int pad = MassageUtils.dip2px(20);
        // The bottom padding is twice the other sides: dip2px(20) * 2.
        text.setPadding(pad, pad, pad, pad * 2);
        text.setTextColor(Color.parseColor("#FF333333"));
        text.setTextSize(14);
        text.setText(content);
        return text;
    }
}

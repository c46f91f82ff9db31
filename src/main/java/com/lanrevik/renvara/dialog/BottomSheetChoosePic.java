/*
 * Builds a bottom sheet of three text rows in code and reports which row was tapped. Each row
 * carries index i + 1, so the rows are 1, 2 and 3. Only rows 1 and 2 reach the item listener, and
 * every tap then closes the sheet. On close, onDismiss passes the event on to the dismiss
 * listener.
 */
package com.lanrevik.renvara.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanrevik.renvara.utils.MassageUtils;

/**
 * A sheet from the bottom: take a photo (index 1), pick from the gallery (index 2) or cancel.
 */
public class BottomSheetChoosePic extends BottomSheetDialogFragment {
    /**
     * Both listeners live only in these fields and not in saved state, so a copy the system
     * recreates has none, and its taps only close the sheet.
     */
    private OnItemClickListener itemClickListener;
    private DialogInterface.OnDismissListener dismissListener;

    public static BottomSheetChoosePic newInstance() {
        return new BottomSheetChoosePic();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        String[] items = {"拍照", "从相册选择", "取消"};
        for (int i = 0; i < items.length; i++) {
            // Captured per row for the lambda; tapping the gallery row (i = 1) gives index 2,
            // which the listener receives before dismiss runs.
            final int index = i + 1;
            TextView item = new TextView(inflater.getContext());
            item.setText(items[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(16);
            item.setPadding(0, MassageUtils.dip2px(14), 0, MassageUtils.dip2px(14));
            item.setOnClickListener(v -> {
                // Index 3, the cancel row, skips the listener and only dismisses.
                if (index < 3 && itemClickListener != null) {
                    itemClickListener.onItemClick(index);
                }
                dismiss();
            });
            root.addView(item);
        }
        return root;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}

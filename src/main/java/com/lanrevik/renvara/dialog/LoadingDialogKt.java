/*
 * Shows a centred spinner in a BaseDialog, building its content in code instead of from a layout.
 */
package com.lanrevik.renvara.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The loading spinner shown while a request runs; one instance may be shown and dismissed many
 * times.
 */
public class LoadingDialogKt extends BaseDialog {

    public static LoadingDialogKt newInstance() {
        return new LoadingDialogKt();
    }

    @Override
    protected int layoutRes() {
        // -1 tells BaseDialog the content comes from setD_LayoutView; it is never inflated,
        // because onCreate always sets that view.
        return -1;
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, when the fragment is attached and requireContext has a
        // context; each creation builds a fresh frame.
        FrameLayout frame = new FrameLayout(requireContext());
        ProgressBar progressBar = new ProgressBar(requireContext());
        frame.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setD_LayoutView(frame);
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
    }
}

/*
 * A bottom menu drawn as a fragment with no view of its own. Its panel is added straight to the
 * activity's decor view and removed again in onDestroyView. The Builder puts titles and the
 * outside-touch flag into arguments before show. createView reads them and gives option buttons
 * ids above CANCEL_BUTTON_ID, and onClick turns a clicked id back into an option index. Every
 * close goes through dismiss. The listener hears onDismiss from onDestroy, after the transaction
 * removing the fragment runs.
 */
package com.evlatro.actionsheet;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * 底部操作菜单：一组选项按钮加一个取消按钮，盖在当前页面上。
 * 点选项回调 onOtherButtonClick(index)，随后关闭；关闭时回调 onDismiss(isCancel)。
 */
public class ActionSheet extends Fragment implements View.OnClickListener {

    private static final String ARG_CANCEL_BUTTON_TITLE = "cancel_button_title";
    private static final String ARG_OTHER_BUTTON_TITLES = "other_button_titles";
    private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";
    /**
     * Option i gets id 101+i, so ids from 101 upward map back to option indices and never clash
     * with the cancel button or the background.
     */
    private static final int CANCEL_BUTTON_ID = 100;
    private static final int BG_VIEW_ID = 10;

    private ActionSheetListener mListener;
    /**
     * Starts true so that a fresh sheet can be shown; show and dismiss flip it so each runs at
     * most once per showing.
     */
    private boolean mDismissed = true;
    /**
     * Stays true unless an option is tapped, so cancel, back and outside touches all report a
     * cancel.
     */
    private boolean isCancel = true;
    private ViewGroup mGroup;
    private View mView;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    public void show(FragmentManager manager, String tag) {
        if (!mDismissed || manager.isDestroyed()) {
            return;
        }
        mDismissed = false;
        // The back-stack entry lets the back key pop the sheet; allowing state loss lets it be
        // shown even after state was saved.
        manager.beginTransaction().add(this, tag).addToBackStack(null).commitAllowingStateLoss();
    }

    public void dismiss() {
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        FragmentManager manager = getParentFragmentManager();
        // Pops the entry added in show and also removes the fragment directly, in case that entry
        // is gone.
        manager.popBackStack();
        manager.beginTransaction().remove(this).commitAllowingStateLoss();
    }

    public boolean isDismissed() {
        return mDismissed;
    }

    public void setActionSheetListener(ActionSheetListener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Activity activity = requireActivity();
        mView = createView(activity);
        // The panel sits in the decor view so it covers the whole window, including the action
        // bar.
        mGroup = (ViewGroup) activity.getWindow().getDecorView();
        mGroup.addView(mView);
        // With no layout set, the default returns null, so the fragment hosts no view of its own.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (mGroup != null && mView != null) {
            mGroup.removeView(mView);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Runs after the remove transaction has executed, so isCancel already holds the value set
        // in onClick.
        if (mListener != null) {
            mListener.onDismiss(this, isCancel);
        }
        super.onDestroy();
    }

    private View createView(Activity activity) {
        float density = activity.getResources().getDisplayMetrics().density;
        FrameLayout parent = new FrameLayout(activity);
        parent.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View bg = new View(activity);
        bg.setId(BG_VIEW_ID);
        // Black at alpha 136 of 255 dims the page behind the panel.
        bg.setBackgroundColor(Color.argb(136, 0, 0, 0));
        bg.setOnClickListener(this);
        parent.addView(bg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (10 * density);
        // Extra bottom padding of the navigation bar's height keeps the cancel button above it.
        panel.setPadding(padding, padding, padding, padding + ScreenUtils.Companion.getNavigationBarHeight(activity));
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        panelParams.gravity = Gravity.BOTTOM;
        parent.addView(panel, panelParams);

        String[] titles = getArguments() != null ? getArguments().getStringArray(ARG_OTHER_BUTTON_TITLES) : null;
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                TextView button = createButton(activity, titles[i], density);
                // The id encodes the option index, e.g. i = 2 gives id 103, which onClick turns
                // back into 2.
                button.setId(CANCEL_BUTTON_ID + i + 1);
                button.setOnClickListener(this);
                panel.addView(button, buttonParams(density, 0));
            }
        }
        // With no arguments the cancel button gets an empty title.
        TextView cancel = createButton(activity, getArguments() != null ? getArguments().getString(ARG_CANCEL_BUTTON_TITLE) : "", density);
        cancel.setId(CANCEL_BUTTON_ID);
        cancel.setOnClickListener(this);
        // The cancel button alone gets a 10 dp top margin, setting it apart from the options.
        panel.addView(cancel, buttonParams(density, (int) (10 * density)));
        return parent;
    }

    private static LinearLayout.LayoutParams buttonParams(float density, int topMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density));
        params.topMargin = topMargin;
        return params;
    }

    private static TextView createButton(Context context, String title, float density) {
        TextView button = new TextView(context);
        button.setText(title);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(16);
        button.setTextColor(Color.parseColor("#007AFF"));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        button.setBackground(background);
        return button;
    }

    @Override
    public void onClick(View v) {
        // Background taps are ignored unless cancelable-on-touch-outside was set in the Builder.
        if (v.getId() == BG_VIEW_ID && !getCancelableOnTouchOutside()) {
            return;
        }
        if (mDismissed) {
            return;
        }
        // Dismissing first means a second tap before removal finds mDismissed true and returns.
        dismiss();
        if (v.getId() != CANCEL_BUTTON_ID && v.getId() != BG_VIEW_ID) {
            if (mListener != null) {
                // Id minus 101 gives the option index, e.g. id 101 is option 0.
                mListener.onOtherButtonClick(this, v.getId() - CANCEL_BUTTON_ID - 1);
            }
            // Set after the listener call, yet before onDestroy runs, so onDismiss reports false
            // for an option tap.
            isCancel = false;
        }
    }

    private boolean getCancelableOnTouchOutside() {
        return getArguments() != null && getArguments().getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE);
    }

    public static class Builder {
        private final FragmentManager mFragmentManager;
        private String mCancelButtonTitle;
        private String[] mOtherButtonTitles;
        private String mTag = "actionSheet";
        private boolean mCancelableOnTouchOutside;
        private ActionSheetListener mListener;

        public Builder(Context context, FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            mCancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            mOtherButtonTitles = titles;
            return this;
        }

        public Builder setTag(String tag) {
            mTag = tag;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.mListener = listener;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        /**
         * Titles and the outside-touch flag travel as arguments, so they are still there when the
         * fragment is recreated; the listener is not kept there.
         */
        public ActionSheet show() {
            Bundle bundle = new Bundle();
            bundle.putString(ARG_CANCEL_BUTTON_TITLE, mCancelButtonTitle);
            bundle.putStringArray(ARG_OTHER_BUTTON_TITLES, mOtherButtonTitles);
            bundle.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
            ActionSheet actionSheet = new ActionSheet();
            actionSheet.setArguments(bundle);
            actionSheet.setActionSheetListener(mListener);
            actionSheet.show(mFragmentManager, mTag);
            return actionSheet;
        }
    }

    public interface ActionSheetListener {

        /**
         * isCancel is false only when an option button closed the sheet.
         */
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }
}

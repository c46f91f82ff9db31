/*
 * Wraps a Material bottom sheet that shows a caller-supplied view under an optional title and a
 * close icon. The caller creates it with newInstance, stores the title and view with
 * setContentView, and then calls show. The view is attached into ll_content once the host activity
 * is created. Dismissal is forwarded to an optional DialogInterface.OnDismissListener, and the
 * lifecycle overrides report page events to Sensors Data tracking.
 */
package com.lanrevik.renvara.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;

public class CommonBottomSheetDialog extends BottomSheetDialogFragment {

    private View contentView;
    private String title;
    private TextView tvTitle;
    private LinearLayout rootView;
    private LinearLayout contentViewContainer;
    private DialogInterface.OnDismissListener onDismissListener;

    public interface OnClickListener {
        void onClick(int position);
    }

    private OnClickListener listener;

    public void setOnItemClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The CustomBottomSheetDialog style is applied in onCreate, before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = (LinearLayout) inflater.inflate(R.layout.bottom_sheet_wrapper, container);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are wired here rather than in onCreateView, so setContentView has to be called
        // before this callback for its view to appear.
        initView();
    }

    private void initView() {
        contentViewContainer = (LinearLayout) rootView.findViewById(R.id.ll_content);
        rootView.findViewById(R.id.iv_close).setOnClickListener(view -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        tvTitle = (TextView) rootView.findViewById(com.baijiayun.livecore.R.id.tv_title);
        // An empty title keeps the layout's own text.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        // The view is attached only into an empty container, so a re-created view is not added
        // twice. A view that already has another parent is detached first, because addView throws
        // IllegalStateException for a child that already has a parent.
        if (contentView != null && contentViewContainer.getChildCount() == 0) {
            if (contentView.getParent() != null) {
                ViewGroup vg = (ViewGroup) contentView.getParent();
                vg.removeView(contentView);
            }
            contentViewContainer.addView(contentView);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The external listener runs after the fragment's own dismiss handling.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    public void setContentView(String title, View contentView) {
        // An empty or null title does not clear one set earlier.
        if (!TextUtils.isEmpty(title))
            this.title = title;
        this.contentView = contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public static CommonBottomSheetDialog newInstance() {
        return new CommonBottomSheetDialog();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removing this fragment first lets the same instance be shown again. Any exception,
            // such as one from committing after the host has saved its state, is printed and
            // swallowed.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //神策统计
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    //神策统计
    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    //神策统计
    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    //神策统计
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    //神策统计
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}

/*
 * Serves as a base dialog fragment. It applies a transparent-background style and sets its root
 * view to 80% of the screen width. It also forwards hide, pause, resume, view-creation and
 * visibility-hint events to the Sensors Data auto-track helper, so subclasses are tracked without
 * extra code.
 */
package com.lanrevik.renvara.widgets.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.ScreenUtil;

public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style must be set here, in onCreate, before the dialog itself is created, or the
        // theme would not take effect.
        setStyle(STYLE_NORMAL, R.style.TransparentBgDialog);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /**
         * 设置dialog的宽度
         */
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getView().getLayoutParams();
        // Runs after the fragment's view exists, so getView() returns the root built by the
        // subclass. The cast requires that root to carry FrameLayout params. A 1080px-wide screen
        // gives a width of 864px.
        layoutParams.width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.8);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each tracking call comes after the super call, so the fragment's own state is updated
        // before it is reported.
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}

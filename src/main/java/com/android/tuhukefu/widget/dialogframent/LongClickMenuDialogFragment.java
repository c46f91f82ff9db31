/*
 * Shows a small centred popup menu with a single copy action for a long-pressed item. The host
 * creates it with newInstance, attaches a listener through setCallBack and shows it with
 * show(manager). In onResume the width is set to 75% of the screen. Tapping copy sends COPY to the
 * listener and then closes the menu.
 */
package com.android.tuhukefu.widget.dialogframent;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.KeFuBaseDialogFragment;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.kefu.R;

public class LongClickMenuDialogFragment extends KeFuBaseDialogFragment {

    private static final String TAG = "LongClickMenuDialogFragment";
    private MenuClickCallBack callBack;

    /**
     * Returns this so the call can be chained between newInstance and show.
     */
    public LongClickMenuDialogFragment setCallBack(MenuClickCallBack callBack){
        this.callBack = callBack;
        return this;
    }

    /**
     * Uses an empty arguments bundle; the menu needs no input beyond the callback.
     */
    public static LongClickMenuDialogFragment newInstance(){
        Bundle args = new Bundle();
        LongClickMenuDialogFragment dialogFragment = new LongClickMenuDialogFragment();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        View v = inflater.inflate(R.layout.kefu_widget_long_click_menu, container, false);
        getDialog().setCanceledOnTouchOutside(true);

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.requestFeature(Window.FEATURE_NO_TITLE);
        return v;
    }

    @Override
    public void onResume() {
        // Width is 75% of the screen, truncated; a 1080 px wide screen gives 810 px, and the
        // height wraps the content.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.75), WindowManager.LayoutParams.WRAP_CONTENT);
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        View contentView = getView();
        contentView.findViewById(R.id.copy).setOnClickListener(this);
    }

    @Override
    public void show(FragmentManager manager) {
        // A null manager is ignored, so nothing is shown.
        if (manager == null) {
            return;
        }
        // Uses TAG as the fragment tag under which the dialog is added to the manager.
        LongClickMenuDialogFragment.this.show(manager, TAG);
    }

    @Override
    public void onClick(View v) {

        if (R.id.copy == v.getId()) {
            // If no callback is set, tapping copy neither reports the action nor closes the menu.
            if (callBack != null){
                callBack.onClick(MenuAction.COPY);
                dismissAllowingStateLoss();
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface MenuClickCallBack{
        void onClick(MenuAction action);
    }

    /**
     * COPY is the only action, and it matches the one clickable view wired up in initView.
     */
    public enum MenuAction{
        COPY
    }

}

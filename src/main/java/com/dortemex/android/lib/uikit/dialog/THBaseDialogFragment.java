/*
 * Shows the same dialog layout through a support DialogFragment, so the fragment manager owns the
 * dialog across the host activity's lifecycle. setData only stores the builder together with its
 * cancel flags and listeners. These stored values are read later, when the framework calls
 * onCreateDialog to configure the window and onCreateView to build the content, so setData must
 * come before show. show checks the activity and the fragment's current state, then adds the
 * fragment under its simple class name. The remaining lifecycle overrides forward events to the
 * analytics tracking helper.
 */
package com.dortemex.android.lib.uikit.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

/**
 * Description: DialogFragment
 */
public class THBaseDialogFragment extends DialogFragment implements ITHDialog {

    private final String TAG = this.getClass().getName();
    private THDialog.THDialogBuilder mTHDialogBuilder;
    private boolean mDialogCanceledOnTouchOutside = true;
    private boolean mDialogCancelable = true;
    private DialogInterface.OnDismissListener mDialogOnDismissListener;
    private DialogInterface.OnKeyListener mDialogOnKeyListener;
    private DialogInterface.OnShowListener mDialogOnShowListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before onCreateDialog runs, so the dialog is built with
        // the THBaseDialogFragment theme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.THBaseDialogFragment);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // 配置
        Window window = dialog.getWindow();
        // getWindow can return null, in which case the 270dp centred sizing and input mode are
        // skipped; unlike the Dialog variant, no transparent background is set here.
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = THUiKitDensityUtil.dp2px(270f);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        }

        dialog.setCanceledOnTouchOutside(mDialogCanceledOnTouchOutside);
        // Cancelable is set on the fragment rather than on the dialog, because DialogFragment
        // pushes its own cancelable value onto the dialog and would override a direct call.
        setCancelable(mDialogCancelable);
        if (mDialogOnKeyListener != null) {
            // No dismiss listener is set on the dialog, because DialogFragment installs itself as
            // that listener; the builder's listener is called from onDismiss instead.
            dialog.setOnKeyListener(mDialogOnKeyListener);
        }
        if (mDialogOnShowListener != null) {
            dialog.setOnShowListener(mDialogOnShowListener);
        }
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs after the framework has handled the dismissal, and a null listener simply
        // skips the call.
        if (mDialogOnDismissListener != null) {
            mDialogOnDismissListener.onDismiss(dialog);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container supplies layout params only; attachToRoot is false because the fragment
        // attaches the returned view itself. If setData was never called, a null builder is passed
        // on to THBaseDialogView.
        return new THBaseDialogView(getContext(), inflater.inflate(R.layout.uikit_tuhu_layout_dialog, container, false), this, mTHDialogBuilder).init();
    }

    @Override
    @SuppressLint("SensorsDataEmptyFunctionCheck")
    public void setData(THDialog.THDialogBuilder thDialogBuilder) {
        // A null builder is logged and ignored, which keeps the defaults: cancelable, cancel on
        // outside touch, and no listeners.
        if (thDialogBuilder == null) {
            Log.e(TAG, "setData: thDialogBuilder is null!");
            return;
        }

        this.mTHDialogBuilder = thDialogBuilder;
        this.mDialogCanceledOnTouchOutside = mTHDialogBuilder.mDialogCanceledOnTouchOutside;
        this.mDialogCancelable = mTHDialogBuilder.mDialogCancelable;
        this.mDialogOnDismissListener = mTHDialogBuilder.mDialogOnDismissListener;
        this.mDialogOnKeyListener = mTHDialogBuilder.mDialogOnKeyListener;
        this.mDialogOnShowListener = mTHDialogBuilder.mDialogOnShowListener;
    }

    @Override
    public void dismiss() {
        // Allowing state loss means a dismiss after the host has saved its state does not throw.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void show(Activity activity) {
        if (activity == null) {
            Log.e(TAG, "activity is null");
            return;
        }
        if (!(activity instanceof FragmentActivity)) {
            Log.e(TAG, "activity is not FragmentActivity");
            return;
        }

        if (activity.isDestroyed() || activity.isFinishing()) {
            Log.e(TAG, "activity is destroyed or finishing");
            return;
        }

        // Because isShowing also counts a fragment that is added or being removed, a second show
        // is refused even before the dialog is visible or while it is going away.
        if (isShowing()) {
            Log.e(TAG, "This dialogFragment is showing");
            return;
        }

        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        if (fragmentManager == null) {
            Log.e(TAG, "fragmentManager is null");
            return;
        }

        try {
            // The tag is the runtime simple class name, so two instances of the same class share
            // one tag in the fragment manager.
            super.show(fragmentManager, this.getClass().getSimpleName());
            Log.i(TAG, "show: use THBaseDialogFragment");
        } catch (IllegalStateException illegalStateException) {
            Log.e(TAG, "An illegalStateException has occurred" + illegalStateException.getMessage());
        } catch (WindowManager.BadTokenException badTokenException) {
            Log.e(TAG, "A badTokenException has occurred" + badTokenException.getMessage());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean isShowing() {
        // Returns true while the fragment is attached, visible or being removed, or while its
        // dialog reports that it is showing.
        return (isAdded() || isVisible() || isRemoving()) || (getDialog() != null && getDialog().isShowing());
    }

    /*
     * SA上报
     * */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each tracking override calls the framework method first and then reports the same event
        // to the analytics helper.
        super.onHiddenChanged(hidden);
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
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}

/*
 * Shows the shared dialog layout in a plain Dialog window that is 270dp wide, centred and has a
 * transparent background. A caller passes a builder to setData, which copies the builder's cancel
 * flags and listeners into fields. setData then applies them to the window through init and builds
 * the content view through initView. show registers lifecycle callbacks for the given activity and
 * then displays the dialog. setData therefore has to run before show, or the dialog appears with
 * no content view and default settings.
 */
package com.dortemex.android.lib.uikit.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

/**
 * Description: Dialog (兼容方案)
 */
public class THBaseDialog extends Dialog implements ITHDialog {

    /**
     * The log tag is the runtime class name, so subclasses log under their own name.
     */
    private final String TAG = this.getClass().getName();
    private THDialog.THDialogBuilder mTHDialogBuilder;
    /**
     * Both flags default to true, so the dialog stays cancellable until a builder says otherwise.
     */
    private boolean mDialogCanceledOnTouchOutside = true;
    private boolean mDialogCancelable = true;
    private DialogInterface.OnDismissListener mDialogOnDismissListener;
    private DialogInterface.OnKeyListener mDialogOnKeyListener;
    private DialogInterface.OnShowListener mDialogOnShowListener;

    public THBaseDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * 初始化配置
     */
    private void init() {
        // getWindow can return null; sizing, background and input mode are then skipped, but the
        // cancel flags and listeners below are still applied.
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The width is fixed at 270dp converted to pixels, and the height follows the content.
            layoutParams.width = THUiKitDensityUtil.dp2px(270f);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        }

        setCanceledOnTouchOutside(mDialogCanceledOnTouchOutside);
        setCancelable(mDialogCancelable);
        // Each listener is set only when the builder supplied one, so a null never clears a
        // listener set earlier on this dialog.
        if (mDialogOnDismissListener != null) {
            setOnDismissListener(mDialogOnDismissListener);
        }
        if (mDialogOnKeyListener != null) {
            setOnKeyListener(mDialogOnKeyListener);
        }
        if (mDialogOnShowListener != null) {
            setOnShowListener(mDialogOnShowListener);
        }
    }

    /**
     * 绘制列表
     */
    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_dialog, null, false);
        // The inflated layout, this dialog and the builder are handed to THBaseDialogView, and the
        // view returned by its init becomes the content.
        setContentView(new THBaseDialogView(getContext(), contentView, this, mTHDialogBuilder).init());
    }

    @Override
    public void setData(THDialog.THDialogBuilder thDialogBuilder) {
        // A null builder is logged and ignored, leaving any earlier configuration and content
        // untouched.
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

        // Unlike the fragment variant, the window setup and view building happen here, at once,
        // rather than when the dialog is shown.
        init();
        initView();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show(Activity activity) {
        // Any exception from registering or showing is printed and swallowed, so the caller gets
        // no signal that the dialog did not appear.
        try {
            Log.i("THDialog", "show: use THBaseDialog");
            // Each call with a non-null activity registers a new callback object, holding this
            // dialog, on the application.
            if (activity != null) {
                activity.getApplication().registerActivityLifecycleCallbacks(new THBaseDialogActivityLifecycleCallbacks(this));
            }

            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }
}

/*
 * Gives the app's dialogs a shared DialogFragment base. A subclass names its content with
 * layoutRes() or hands over a ready view with setD_LayoutView, and callers chain setD_* calls
 * before show. onCreateView picks the content and onViewCreated passes it to initView. onStart
 * then copies the stored size, gravity, dim, animation and cancel settings onto the dialog window.
 * d_ShowPending stops a second show from adding the fragment again before the first commit has
 * run.
 */
package com.lanrevik.renvara.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the app's dialogs: a DialogFragment whose content is layoutRes() (or a view handed over
 * with setD_LayoutView) and whose window is set up by the chained setD_* calls.
 */
public abstract class BaseDialog extends DialogFragment {

    private String d_FgTag = "dialog";
    /**
     * Width and height go straight into the window's layout params in onStart, so they take
     * MATCH_PARENT, WRAP_CONTENT or a size in pixels.
     */
    private int d_Width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int d_Height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int d_Gravity = Gravity.CENTER;
    /**
     * Zero, the default, leaves the window's own animation untouched.
     */
    private int d_AnimStyle;
    private float d_DimAmount = 0.5f;
    /**
     * Controls both tapping outside and cancelling with the back key; onStart applies it to both.
     */
    private boolean d_OutCancel = true;
    private View d_LayoutView;
    /**
     * True from show until onCreate runs, which covers the time the add transaction is still
     * queued.
     */
    private boolean d_ShowPending;

    /** The content layout, or -1 when the view comes from setD_LayoutView. */
    protected abstract int layoutRes();

    /** Finds and wires the content's views; subclasses call super first. */
    public void initView(View rootView) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the guard here means the same instance can be shown again after a dismiss.
        d_ShowPending = false;
        // setStyle must run before the dialog is built, which is why it is called here; theme 0
        // keeps the default theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        if (d_LayoutView != null) {
            // A view kept across showings is still attached to the previous container, and adding
            // a view that already has a parent throws, so it is detached first.
            if (d_LayoutView.getParent() instanceof ViewGroup) {
                ((ViewGroup) d_LayoutView.getParent()).removeView(d_LayoutView);
            }
            view = d_LayoutView;
        } else {
            view = inflater.inflate(layoutRes(), container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }
        getDialog().setCanceledOnTouchOutside(d_OutCancel);
        setCancelable(d_OutCancel);
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        // A transparent background removes the default window frame, so only the content's own
        // background shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        // The stored values are read only here, so setD_* calls made while the dialog is visible
        // take effect at its next onStart.
        lp.width = d_Width;
        lp.height = d_Height;
        lp.gravity = d_Gravity;
        lp.dimAmount = d_DimAmount;
        if (d_AnimStyle != 0) {
            lp.windowAnimations = d_AnimStyle;
        }
        window.setAttributes(lp);
    }

    /** Shows the dialog under the tag set with setD_FgTag. */
    public void show(FragmentManager manager) {
        show(manager, d_FgTag);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Repeated calls, such as two quick taps, stop here: isAdded covers a dialog already
        // shown, and d_ShowPending covers one whose commit has not run yet.
        if (isAdded() || d_ShowPending) {
            return;
        }
        d_ShowPending = true;
        // commitAllowingStateLoss does not throw after the activity has saved its state, but the
        // transaction may then be lost.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        // getFragmentManager is null when the fragment is not attached, so dismissing a dialog
        // that was never shown does nothing.
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    public BaseDialog setD_FgTag(String tag) {
        this.d_FgTag = tag;
        return this;
    }

    public BaseDialog setD_Width(int width) {
        this.d_Width = width;
        return this;
    }

    public BaseDialog setD_Height(int height) {
        this.d_Height = height;
        return this;
    }

    public BaseDialog setD_Gravity(int gravity) {
        this.d_Gravity = gravity;
        return this;
    }

    public BaseDialog setD_AnimStyle(int animStyle) {
        this.d_AnimStyle = animStyle;
        return this;
    }

    public BaseDialog setD_DimAmount(float dimAmount) {
        this.d_DimAmount = dimAmount;
        return this;
    }

    public BaseDialog setD_OutCancel(boolean outCancel) {
        this.d_OutCancel = outCancel;
        return this;
    }

    /** The same as setD_OutCancel, under the name some screens use. */
    public BaseDialog setOutCancel(boolean outCancel) {
        return setD_OutCancel(outCancel);
    }

    public BaseDialog setD_LayoutView(View view) {
        this.d_LayoutView = view;
        return this;
    }

    public interface onClickListener {
        void onClick(BaseDialog dialog);
    }
}

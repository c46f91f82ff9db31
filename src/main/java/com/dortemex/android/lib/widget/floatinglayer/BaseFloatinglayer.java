/*
 * Builds a full-screen overlay layer on top of an Activity. The constructor stores the context and
 * layout id. InitView then finds the Activity's content frame, inflates the layout unattached,
 * creates a hidden black background and hands the inflated tree to the subclass's findView. One of
 * the ViewAdd methods must then attach the views. Showing, hiding and closing are left to
 * subclasses, and a background tap calls CloseHide.
 */
package com.dortemex.android.lib.widget.floatinglayer;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFloatinglayer {
    protected ViewGroup content, Resource_View;
    protected LinearLayout background;
    protected FrameLayout decorView;
    protected boolean isAnimating = false, isShowed = false;
    protected List<Animator> mAnimatorList = new ArrayList<>();
    protected int ResourceId;
    protected Context mContext;
    protected Intent IntentData;
    protected boolean click_background_close = true, isInited = false, JustCloseHide = true;
    protected FloatingCallBack mFloatingCallBack;

    public boolean isShowed() {
        return isShowed;
    }

    public void setJustCloseHide(boolean justCloseHide) {
        JustCloseHide = justCloseHide;
    }

    public void setmFloatingCallBack(FloatingCallBack mFloatingCallBack) {
        this.mFloatingCallBack = mFloatingCallBack;
    }

    protected void InitView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // mContext must be an Activity, otherwise this cast throws ClassCastException.
        decorView = (FrameLayout) ((Activity) mContext).getWindow().getDecorView().findViewById(android.R.id.content);
        // content is the first child of the content frame, which is the Activity's own root view;
        // ViewAddToParent inserts into it.
        content = (ViewGroup) decorView.getChildAt(0);
        // Inflated with no parent, so the layer stays detached until a ViewAdd method adds it.
        Resource_View = (ViewGroup) inflater.inflate(ResourceId, null);
        InitBackground();
        // findView runs inside the base constructor, so subclass field initializers have not yet
        // run when it is called.
        findView(Resource_View);
        isInited = true;
    }

    protected void InitBackground() {
        background = new LinearLayout(mContext);
        background.setBackgroundColor(Color.BLACK);
        background.setOrientation(LinearLayout.VERTICAL);
        // The background starts gone and fully transparent, and it only shows once a subclass
        // changes its visibility and alpha.
        background.setVisibility(View.GONE);
        background.setAlpha(0f);
        background.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A background tap forces JustCloseHide back to true before CloseHide, overriding
                // any value set through setJustCloseHide.
                if (click_background_close) {
                    JustCloseHide = true;
                    CloseHide();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public View Background() {
        return background;
    }


    public View getView() {
        return Resource_View;
    }

    public BaseFloatinglayer(Context mContext, int resourceId) {
        this.mContext = mContext;
        ResourceId = resourceId;
        InitView();
    }

    public void ViewAdd() {
        // Adds only when Resource_View is not already attached to a parent. The background is
        // added first so Resource_View draws above it.
        if (Resource_View.getParent() == null) {
            decorView.addView(background);
            decorView.addView(Resource_View);
        }
    }

    public void ViewAdd(ViewGroup.LayoutParams params) {
        if (Resource_View.getParent() == null) {
            decorView.addView(background);
            decorView.addView(Resource_View, params);
        }
    }


    /**
     * Attaches only the layer, without the dimming background.
     */
    public void ViewAddMoBackgrond(ViewGroup.LayoutParams params) {
        if (Resource_View.getParent() == null) {
            decorView.addView(Resource_View, params);
        }
    }


    public void ViewAddToParent(int index) {
        if (Resource_View.getParent() == null) {
            // The layer goes at index + 1 so it sits directly above its background; index must be
            // between 0 and the child count, or addView throws.
            content.addView(background, index);
            content.addView(Resource_View, index + 1);
        }
    }

    public void ViewAddToParent(int index, ViewGroup.LayoutParams params) {
        if (Resource_View.getParent() == null) {
            // The same params object is applied to both the background and the layer.
            content.addView(background, index, params);
            content.addView(Resource_View, index + 1, params);
        }
    }


    public abstract void OpenShow();

    public abstract void Hide();

    public abstract void CloseHide();

    public abstract void findView(ViewGroup resource_view);

    public abstract void setIntentData(Intent mdIntent);
}

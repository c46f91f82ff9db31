/*
 * Measures how long each activity instance stays started, from onActivityStarted to
 * onActivityStopped, using SystemClock.elapsedRealtime. On each stop it hands the class name and
 * stay time to the PageStay callback, unless the model reports itself dirty. One model per live
 * instance is kept in the map and dropped when that activity is destroyed.
 */
package com.dortemex.android.lib.dt.usability;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.concurrent.ConcurrentHashMap;

/**
 * description: 页面停留时长监听
 */
public class PageStayMonitor implements Application.ActivityLifecycleCallbacks {

    /**
     * Keyed by activity class name plus instance identity, so each live activity instance has
     * its own model.
     */
    private final ConcurrentHashMap<String, PageStayModel> pageStayMap = new ConcurrentHashMap<>();

    /**
     * May be null, in which case times are still recorded but nothing is reported.
     */
    private final PageStay mPageStay;

    public PageStayMonitor(PageStay mPageStay) {
        this.mPageStay = mPageStay;
    }

    /**
     * Get-or-create: a new model starts with the key as its activityName, which the lifecycle
     * methods then overwrite with the plain class name.
     */
    public PageStayModel getPageStayModel(String activityName) {
        PageStayModel pageStayModel;
        if (pageStayMap.containsKey(activityName)) {
            pageStayModel = pageStayMap.get(activityName);
        } else {
            pageStayModel = new PageStayModel();
            pageStayModel.activityName = activityName;
            pageStayMap.put(activityName, pageStayModel);
        }
        return pageStayModel;
    }

    /**
     * The identity hash keeps two instances of one class apart, e.g. MainActivity@1b2c3d and
     * MainActivity@4e5f60.
     */
    private static String pageKey(Activity activity) {
        return activity.getComponentName().getClassName() + "@"
                + Integer.toHexString(System.identityHashCode(activity));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ComponentName componentName = activity.getComponentName();
        String className = componentName.getClassName();
        final PageStayModel pageStayModel = getPageStayModel(pageKey(activity));
        pageStayModel.activityName = className;
        pageStayModel.startTimestamp = SystemClock.elapsedRealtime();
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ComponentName componentName = activity.getComponentName();
        String className = componentName.getClassName();
        final PageStayModel pageStayModel = getPageStayModel(pageKey(activity));
        pageStayModel.activityName = className;
        pageStayModel.endTimestamp = SystemClock.elapsedRealtime();
        // Reports only when isDirty is false, passing the class name and the model's
        // getStayTime().
        if (mPageStay != null && !pageStayModel.isDirty()) {
            mPageStay.calStayDuration(pageStayModel.activityName,pageStayModel.getStayTime());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removing the entry on destroy stops the map from holding finished instances.
        pageStayMap.remove(pageKey(activity));
    }


    /**
     * Receives the activity class name and the model's stay time after each stop.
     */
    public interface PageStay{
        void calStayDuration(String activityName,long duration);
    }

}

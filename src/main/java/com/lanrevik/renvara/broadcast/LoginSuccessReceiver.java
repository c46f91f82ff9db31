/*
 * Relays a login broadcast to every listener registered in a static set of weak references that is
 * shared by all receiver instances. References that have been cleared, and Activity listeners that
 * are finishing or destroyed, are removed from the set during the same pass. All other listeners
 * get loginSuccess called in the order they were added.
 */
package com.lanrevik.renvara.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.lanrevik.renvara.listener.ILoginSuccess;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 广播接收，用于监听登录
 */
public class LoginSuccessReceiver extends BroadcastReceiver {

    /**
     * LinkedHashSet keeps insertion order. WeakReference does not override equals, so registering
     * two references to one listener keeps both, and that listener is then called twice.
     */
    private static Set<WeakReference<ILoginSuccess>> activities = new LinkedHashSet<WeakReference<ILoginSuccess>>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reports the broadcast to the analytics helper before any listener runs.
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        Iterator<WeakReference<ILoginSuccess>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            WeakReference<ILoginSuccess> act = iterator.next();
            ILoginSuccess loginInterface = act == null ? null : act.get();
            if (loginInterface != null) {
                if (loginInterface instanceof Activity) {
                    Activity activity = (Activity) loginInterface;
                    // A live Activity that is finishing or destroyed is dropped rather than
                    // notified. Removal goes through the iterator so the set can change while the
                    // loop runs.
                    if(!activity.isFinishing()&&!activity.isDestroyed())loginInterface.loginSuccess();
                    else iterator.remove();
                } else {
                    loginInterface.loginSuccess();
                }
            } else {
                iterator.remove();
            }
        }
    }

    public static void addActivity(WeakReference<ILoginSuccess> activity) {
        activities.add(activity);
    }


    /**
     * Returns the live set itself, so a caller that changes it changes what the next broadcast
     * reaches.
     */
    public static Set<WeakReference<ILoginSuccess>> getActivitys() {
        return activities;
    }
}

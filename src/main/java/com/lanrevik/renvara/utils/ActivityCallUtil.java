package com.lanrevik.renvara.utils;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.lanrevik.renvara.BaseActivity;

/**
 * 用来实现框架中统一的回调
 */
public class ActivityCallUtil {

    protected ActivityCallUtil() {
    }

    public interface ActivityCallback {
        void call(int resultCode, Intent data);
    }

    private static ActivityCallUtil mInstance = new ActivityCallUtil();

    private SparseArray<ActivityCallback> mCallbackMap = new SparseArray<ActivityCallback>();

    public static void startActivityForResult(Context context, Intent intent, int requestCode, ActivityCallback callback) {
        // The callback is stored before the start and stays after it; a later call with the same
        // requestCode replaces it. It is stored even when the context is not a BaseActivity and
        // nothing starts.
        mInstance.mCallbackMap.put(requestCode, callback);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Returns true only if a callback is registered for requestCode. The entry is removed when its
     * result is delivered, so each callback runs at most once.
     */
    public static boolean callback(int requestCode, int resultCode, Intent data) {
        ActivityCallback activityCallback = mInstance.mCallbackMap.get(requestCode);
        if (activityCallback != null) {
            mInstance.mCallbackMap.remove(requestCode);
            activityCallback.call(resultCode, data);
            return true;
        }
        return false;
    }
}

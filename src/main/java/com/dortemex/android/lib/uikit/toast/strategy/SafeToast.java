/*
 * A toast that, before it is first shown, uses reflection to replace the handler inside the
 * platform Toast's private mTN object with a SafeHandler wrapping the original one. The hook runs
 * at most once per instance. If the reflection fails, the error is printed and the toast is still
 * shown without the wrapper.
 */
package com.dortemex.android.lib.uikit.toast.strategy;

import android.app.Application;
import android.os.Handler;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Toast安全类：通过反射把 Toast 内部 TN 的 Handler 替换成 {@link SafeHandler}
 */
public class SafeToast extends NotificationToast {

    private boolean mHookTN;

    public SafeToast(Application context) {
        super(context);
    }

    @Override
    public void show() {
        hookToastTN();
        super.show();
    }

    /**
     * 只 hook 一次
     */
    private void hookToastTN() {
        if (mHookTN) {
            return;
        }
        // The flag is set before the reflection attempt, so a failed lookup is not retried on
        // later show calls.
        mHookTN = true;
        try {
            // 获取mTN字段
            Field mTNField = Toast.class.getDeclaredField("mTN");
            mTNField.setAccessible(true);
            Object mTnValue = mTNField.get(this);
            // 获取handler对象
            Field mHandlerField = mTNField.getType().getDeclaredField("mHandler");
            mHandlerField.setAccessible(true);
            Handler mHandlerValue = (Handler) mHandlerField.get(mTnValue);
            // The instanceof check means an already wrapped handler is not wrapped a second time.
            if (mHandlerValue instanceof SafeHandler) {
                return;
            }
            /*
             * 通过反射将 Handler 替换成自定义的 Handler，
             * 详情参见 {@link SafeHandler}。
             * */
            mHandlerField.set(mTnValue, new SafeHandler(mHandlerValue));
        } catch (IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
        }
    }
}

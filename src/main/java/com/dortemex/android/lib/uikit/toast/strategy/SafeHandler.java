/*
 * Wraps another Handler so exceptions thrown while it processes toast messages do not escape the
 * message loop. dispatchMessage forwards to the wrapped handler and drops any Exception.
 * handleMessage forwards and absorbs only window token and illegal state failures, printing them.
 */
package com.dortemex.android.lib.uikit.toast.strategy;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * Toast的Handler 拦截，避免报错 <br/>
 */
final class SafeHandler extends Handler {

    private final Handler mHandler;

    SafeHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void dispatchMessage(@NonNull Message msg) {
        try {
            mHandler.dispatchMessage(msg);
        } catch (Exception ignored) {
        }
    }

    @SuppressLint("LogNotTimber")
    @Override
    public void handleMessage(@NonNull Message msg) {
        try {
            mHandler.handleMessage(msg);
        } catch (WindowManager.BadTokenException | IllegalStateException e) {
            // 窗口已失效时吞掉异常，避免崩溃
            e.printStackTrace();
        }
    }
}

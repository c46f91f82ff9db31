/*
 * Runs posted Runnables one at a time, in posting order, on a dedicated HandlerThread that the
 * constructor starts.
 */
package cn.DorteMex.ew.manage;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

/**
 * Des 在独立的 HandlerThread 上执行任务
 **/

public class EWWorkerHandler {
    private HandlerThread myHandlerThread;

    private Handler handler;

    public EWWorkerHandler(String name) {
        myHandlerThread = new HandlerThread(name);
        myHandlerThread.start();
        handler = new Handler(myHandlerThread.getLooper()) {

            // Posted Runnables run as message callbacks and bypass this method, so it only logs
            // plain messages sent to this handler.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Log.d("handler ", "消息： " + msg.what + "  线程： " + Thread.currentThread().getName());
            }
        };
    }

    public void excute(Runnable r) {
        handler.post(r);
    }

}

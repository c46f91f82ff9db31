/*
 * Exposes one process-wide Handler bound to the main looper, which hands every message to a single
 * listener slot. The instance method handleMessage replaces that slot, so only the most recently
 * set listener receives messages. With no listener set, messages are only logged.
 */
package com.dortemex.android.lib.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dortemex.android.lib.util.log.LogUtil;

public class GlobalHandler {

    public static HandlerHolder getHandler() {
        return HandlerHolder.HANDLER;
    }

    public void handleMessage(HandleMsgListener handleMsgListener){
        getHandler().setHandleMsgListener(handleMsgListener);
    }

    public static class HandlerHolder extends Handler {

        private HandleMsgListener handleMsgListener;
        /**
         * Created when HandlerHolder is first loaded; because it uses the main looper,
         * handleMessage runs on the UI thread whichever thread sends.
         */
        private  static final HandlerHolder HANDLER = new HandlerHolder(Looper.getMainLooper());

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (handleMsgListener != null){
                handleMsgListener.handleMessage(msg);
            }else{
                LogUtil.d("handlerMsgListener is null");
            }
        }

        void setHandleMsgListener(HandleMsgListener handleMsgListener) {
            this.handleMsgListener = handleMsgListener;
        }

        private HandlerHolder(Looper looper) {
            super(looper);
        }
    }

    interface HandleMsgListener {
        void handleMessage(Message msg);
    }
}

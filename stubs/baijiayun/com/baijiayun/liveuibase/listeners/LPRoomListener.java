// Stand-in for the BaijiaYun UI SDK's LPRoomListener (not served): the room's exit and enter/exit-state callbacks.
package com.baijiayun.liveuibase.listeners;

import android.content.Context;

import com.baijiayun.livebase.context.LPError;

public interface LPRoomListener {

    interface LPRoomExitCallback {
        void exit();
    }

    interface LPRoomExitListener {
        void onRoomExit(Context context, LPRoomExitCallback callback);
    }

    interface LPRoomStateListener {
        void onEnterRoomError(Context context, LPError error);

        void onEnterRoomSuccess(Context context);

        void onExitRoomError(Context context, LPError error);

        void onExitRoomSuccess(Context context);
    }
}

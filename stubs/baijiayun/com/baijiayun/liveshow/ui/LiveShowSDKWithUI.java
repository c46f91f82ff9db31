// Stand-in for the BaijiaYun live-show UI SDK's entry (the live room: the vendor's live service and player, not served).
// There is no live service to join here: enterRoom reports that to the room-state listener as an enter error.
package com.baijiayun.liveshow.ui;

import android.content.Context;

import com.baijiayun.livebase.context.LPError;
import com.baijiayun.livebase.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.liveuibase.listeners.CallbackManager;
import com.baijiayun.liveuibase.listeners.LPRoomListener;

public class LiveShowSDKWithUI {
    public static final int ERROR_NO_LIVE_SERVICE = -1;

    public static void enterRoom(Context context, LPJoinCodeEnterRoomModel model) {
        LPRoomListener.LPRoomStateListener listener = CallbackManager.getInstance().getRoomStateListener();
        if (listener != null) {
            listener.onEnterRoomError(context, new LPError(ERROR_NO_LIVE_SERVICE,
                    "no live service for join code " + model.getJoinCode()));
        }
    }
}

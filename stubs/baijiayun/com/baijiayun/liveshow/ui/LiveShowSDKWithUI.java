// Stand-in for the BaijiaYun live-show UI SDK's entry (the live room: the vendor's live service and player, not served).
// enterRoom asks the stand-in live service for the join code's room: a known code reports onEnterRoomSuccess and opens
// the plain room screen (LiveShowRoomActivity) with the room's products; an unknown or empty one reports onEnterRoomError.
package com.baijiayun.liveshow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.baijiayun.livebase.context.LPError;
import com.baijiayun.livebase.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.liveuibase.listeners.CallbackManager;
import com.baijiayun.liveuibase.listeners.LPRoomListener;

import org.json.JSONObject;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LiveShowSDKWithUI {
    public static final int ERROR_NO_LIVE_SERVICE = -1;
    static final String SERVER = "https://api.baijiayun.example/room/enter";

    public static void enterRoom(Context context, LPJoinCodeEnterRoomModel model) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            JSONObject answer;
            try {
                HttpUrl url = HttpUrl.parse(SERVER).newBuilder()
                        .addQueryParameter("join_code", model.getJoinCode() == null ? "" : model.getJoinCode())
                        .addQueryParameter("user_name", model.getUserName())
                        .build();
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    answer = new JSONObject(response.body().string());
                }
            } catch (Exception e) {
                answer = new JSONObject();
            }
            JSONObject result = answer;
            main.post(() -> entered(context, result));
        }, "live-enter-room").start();
    }

    private static void entered(Context context, JSONObject answer) {
        LPRoomListener.LPRoomStateListener listener = CallbackManager.getInstance().getRoomStateListener();
        JSONObject room = answer.optJSONObject("data");
        if (!answer.optBoolean("success") || room == null) {
            if (listener != null) {
                listener.onEnterRoomError(context, new LPError(answer.optInt("code", ERROR_NO_LIVE_SERVICE), answer.optString("message", "no live service")));
            }
            return;
        }
        if (listener != null) listener.onEnterRoomSuccess(context);
        context.startActivity(new Intent(context, LiveShowRoomActivity.class).putExtra(LiveShowRoomActivity.EXTRA_ROOM, room.toString()));
    }
}

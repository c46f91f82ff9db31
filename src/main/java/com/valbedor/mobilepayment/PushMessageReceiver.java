/*
 * BroadcastReceiver that first records each broadcast with PushAutoTrackHelper, then posts a
 * ReceiverEvent wrapping itself to the holder's eventHandler.
 */
package com.valbedor.mobilepayment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

class PushMessageReceiver extends BroadcastReceiver {
    final ReceiverHolder holder;

    PushMessageReceiver(ReceiverHolder receiverHolder) {
        holder = receiverHolder;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        // With no eventHandler on the holder, the broadcast is tracked but otherwise dropped.
        if (holder.eventHandler != null) {
            holder.eventHandler.post(new ReceiverEvent(this));
        }
    }
}

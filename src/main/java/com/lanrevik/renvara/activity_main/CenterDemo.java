/*
 * An activity with no layout or logic of its own that passes each new intent it receives to the
 * analytics push-tracking helper.
 */
package com.lanrevik.renvara.activity_main;

import android.app.Activity;
import android.content.Intent;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class CenterDemo extends Activity {


    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        PushAutoTrackHelper.onNewIntent(this, intent);
    }

}

/*
 * Long-press handler that empties the phone and password fields of the TuHuPhoneLoginActivity it
 * holds, and returns true to consume the event.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.view.View;

class ClearInputOnLongClick implements View.OnLongClickListener {
    final TuHuPhoneLoginActivity activity;

    ClearInputOnLongClick(final TuHuPhoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.et_name.setText("");
        activity.et_password.setText("");
        return true;
    }
}

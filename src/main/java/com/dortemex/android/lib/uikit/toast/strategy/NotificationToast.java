package com.dortemex.android.lib.uikit.toast.strategy;

import android.app.Application;
import android.widget.Toast;

/**
 * System Toast made on the Application context, so it does not hold an Activity.
 */
public class NotificationToast extends Toast {

    public NotificationToast(Application application) {
        super(application);
    }
}

/*
 * Two-step contract for a timed task: init binds a context and an Action, then run executes it
 * with a timeout in seconds, one scheduler for the work and one for delivering results.
 */
package com.dortemex.mpos.support;

import android.content.Context;

import com.dortemex.mpos.model.BaseToModel;
import com.dortemex.mpos.support.timeout.ToExcute;

import io.reactivex.Scheduler;

public interface IExcute<T extends BaseToModel> {
    ToExcute<T> init(Context context, Action action);

    void run(int timeOutSeconds, Scheduler subscribeScheduler, Scheduler observeScheduler);

}

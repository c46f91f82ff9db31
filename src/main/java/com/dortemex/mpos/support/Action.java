/*
 * Callbacks for one timed task: excute produces a result through the emitter, callback receives it
 * with its state code, and timeOut receives a timeout error.
 */
package com.dortemex.mpos.support;

import com.dortemex.mpos.model.BaseToModel;

import io.reactivex.ObservableEmitter;

public interface Action<T extends BaseToModel> {
     void excute(ObservableEmitter<T> emitter);
     void callback(int errorCode, T result);
     void timeOut(Throwable error);
}

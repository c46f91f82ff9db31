/*
 * Wraps an Action in an RxJava Observable with a timeout. init builds the Observable, whose
 * subscription calls action.excute. It also builds an Observer that passes the first result to
 * action.callback, reports errors, and passes timeouts to action.timeOut. run returns without
 * effect unless init ran first. Each run subscribes again, so every call executes the action
 * again.
 */
package com.dortemex.mpos.support.timeout;

import android.content.Context;

import com.dortemex.mpos.model.BaseToModel;
import com.dortemex.mpos.monitor.AccountSender;
import com.dortemex.mpos.support.Action;
import com.dortemex.mpos.support.IExcute;
import com.dortemex.mpos.utils.GsonUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 超时统一处理
 */
public final class ToExcute<T extends BaseToModel> implements IExcute {
    private Observable<T> observable;
    private Observer<T> observer;

    /**
     * 初始化Note : 此步骤可循环调用
     *
     * @param context 上下文
     * @param action  超时执行接口
     */
    @Override
    public final ToExcute<T> init(Context context, final Action action) {
        // excute runs on the subscribe scheduler; callback fires only if it calls emitter.onNext
        // before the timeout.
        observable = Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                action.excute(emitter);
            }
        });
        observer = new Observer<T>() {
            // One observer is built per init and reused by every run, so this field holds the
            // latest subscription.
            Disposable d;
            @Override
            public void onSubscribe(Disposable d) {
                this.d = d;
            }

            @Override
            public void onNext(T result) {
                // The result's state is passed as the error code. Disposing after the first value
                // ends the subscription and its timeout.
                action.callback(result.getState(), result);
                if (null != d && !d.isDisposed())
                    d.dispose();
            }

            @Override
            public void onError(Throwable e) {
                // Every error, timeout or not, is reported with the exception as JSON, its
                // message, and the file and line of stack frame 2 on the current thread.
                AccountSender.addErrorEvent(AccountSender.MPOS_TIMEOUT_ERROR, new AccountSender.Request(GsonUtils.toJson(e), e.getMessage(), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber()+"行")));
                // With timeOutSeconds 30 and no emission within 30 seconds, timeout signals
                // TimeoutException and timeOut is called; other errors are only reported.
                if (e instanceof TimeoutException){
                    action.timeOut(e);
                }
                if (null != d && !d.isDisposed()) {
                    d.dispose();
                }
            }

            @Override
            public void onComplete() {
            }
        };
        return this;
    }

    /**
     * 执行
     *
     * @param timeOutSeconds     超时时间(单位:秒)
     * @param subscribeScheduler 执行线程
     * @param observeScheduler   回调线程
     */
    @Override
    public final void run(int timeOutSeconds, Scheduler subscribeScheduler, Scheduler observeScheduler) {
        if (null == observable) return;
        if (null == observer) return;
        // The timeout covers the wait for each item after subscribing; observeOn moves onNext and
        // onError onto the observe scheduler.
        observable
                //设置超时
                .timeout(timeOutSeconds, TimeUnit.SECONDS)
                //执行线程
                .subscribeOn(subscribeScheduler)
                //回调线程
                .observeOn(observeScheduler)
                .subscribe(observer);
    }

}

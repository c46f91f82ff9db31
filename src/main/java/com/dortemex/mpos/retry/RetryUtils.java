/*
 * Repeats a business request on a fixed timer until end() gets a valid server reply or the
 * attempts run out. start() subscribes an RxJava interval on the io scheduler whose ticks call
 * RetryAction.doBiz, then call doAfterFailBiz after the last attempt. end() checks the reply's
 * action and disposes the timer. Both public methods lock on the instance, while the timer thread
 * shares the flags and the Disposable with them.
 */
package com.dortemex.mpos.retry;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dortemex.mpos.charge.correspond.message.msgaction.Iac.BAction;
import com.dortemex.mpos.monitor.AccountSender;
import com.dortemex.mpos.utils.GsonUtils;
import com.dortemex.mpos.utils.WLLog;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * 重试机制工具类
 */

public class RetryUtils<T> {

    public boolean isRetring() {
        return isRetring;
    }

    public void setRetring(boolean retring) {
        isRetring = retring;
    }

    /**
     * True from the first doBiz call until the fail callback runs or end() stops the timer.
     */
    private boolean isRetring;

    public String getName() {
        return name;
    }

    protected String name;
    //number of doBiz() calls before doAfterFailBiz()
    protected int times;
    //action delay time,unit seconds
    protected int delay;
    //the rxjava object of the utils
    Disposable disposable;
    /**
     * 可以方便地修改延时时间
     */
    public RetryUtils(String name, int times, int delay) {
        this.name = name;
        this.times = times;
        this.delay = delay;
    }


    /**
     * end() accepts only these action values and throws on any other.
     */
    private String[] actions = {"SUCCESS", "FAIL", "PROCESSING", "CANCEL", "SIGN", "REVERSE", "SETTLE"};
    /**
     * Set by start() and cleared by end(); end() leaves the timer alone unless this is set.
     */
    private boolean isStart;

    /**
     * 开始循环重试，
     * 在doBiz()方法中进行首次请求，
     * 重试次数用完后调用doAfterFailBiz()并取消轮询
     */
    public final synchronized void start(final Activity activity, final String orderno, final String amout, final T data, final RetryAction response, final BAction bAction) {
        // Logs the start with the serialized data, the order number, the thread name, and the file
        // and line of the stack frame two levels up.
        AccountSender.addInfoEvent(AccountSender.MPOS_RETRY_START,
                new AccountSender.Response(GsonUtils.toJson(data), "mpos-应答报文",
                        new StringBuffer().append('[').append(Thread.currentThread().getName()).append("]")
                                .append(Thread.currentThread().getStackTrace()[2].getFileName())
                                .append(":")
                                .append(Thread.currentThread().getStackTrace()[2].getLineNumber()).toString()
                        , "" + orderno ));
        isStart = true;
        // Ticks at 0, delay, 2*delay seconds and keeps times+1 ticks. With times=3 and delay=5,
        // doBiz runs at 0, 5 and 10 seconds and doAfterFailBiz runs at 15; with times=0 it fails
        // at once.
        disposable = Observable.interval(0, delay, TimeUnit.SECONDS)
                .take(times + 1)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        // Turns the zero-based tick into a one-based attempt number, which doBiz
                        // receives as retryTime.
                        return aLong + 1;
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Attempt numbers 1 to times call doBiz; only the extra final tick,
                        // times+1, reaches the fail branch.
                        if (aLong <= times) {
                            AccountSender.addInfoEvent(AccountSender.MPOS_RETRY_DOBIZ,
                                    new AccountSender.Response(GsonUtils.toJson(data), "mpos-doBiz-callback",
                                            new StringBuffer().append('[').append(Thread.currentThread().getName()).append("]")
                                                    .append(Thread.currentThread().getStackTrace()[2].getFileName())
                                                    .append(":")
                                                    .append(Thread.currentThread().getStackTrace()[2].getLineNumber()).toString()
                                            , "" + orderno ));
                            isRetring = true;
                            response.doBiz(activity, orderno, amout, data, bAction, aLong);
                            WLLog.e("mpos", getClass().getSimpleName() + " start method excute->doBiz" + aLong);
                        } else {
                            AccountSender.addInfoEvent(AccountSender.MPOS_RETRY_AFTERDOBZ,
                                    new AccountSender.Response(GsonUtils.toJson(data), "mpos-doAfterFailBiz-callback",
                                            new StringBuffer().append('[').append(Thread.currentThread().getName()).append("]")
                                                    .append(Thread.currentThread().getStackTrace()[2].getFileName())
                                                    .append(":")
                                                    .append(Thread.currentThread().getStackTrace()[2].getLineNumber()).toString()
                                            , "" + orderno ));
                            isRetring = false;
                            response.doAfterFailBiz(activity, orderno, amout, data);
                            WLLog.e("mpos", getClass().getSimpleName() + " start method excute->doAfterFailBiz" + aLong);
                            if(disposable != null && !disposable.isDisposed()) {
                                disposable.dispose();
                            }
                        }

                    }
                });
    }

    /**
     * 结束循环重试，
     * 先校验服务端返回的action是否合法
     */
    public final synchronized void end(Object o) throws Exception {
        // Casts the reply to String, parses it, and reparses its text as an object, so both a JSON
        // object and a JSON string holding object text yield the action field.
        String action = JSON.parseObject(JSON.parse((String) o).toString()).getString("action");
        if(!Arrays.asList(actions).contains(action)){
            // An unlisted or missing action throws here, before the timer is touched, so the
            // retries keep running.
            throw new Exception("bad action type!", new Throwable("the server`s action value is invalid!"));
        }

        // Stops the timer only if start() ran and its subscription is still live; otherwise end()
        // only validates.
        if (isStart && o != null && disposable != null && !disposable.isDisposed()) {
            isStart = false;
            isRetring = false;
            disposable.dispose();
            WLLog.e("mpos", getClass().getSimpleName() + " end method excute！");

        }
    }
}

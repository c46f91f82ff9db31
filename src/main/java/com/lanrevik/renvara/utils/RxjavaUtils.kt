/*
 * Small static helpers for RxJava 2 threading. One is a repeating timer that runs a callback on
 * the Android main thread. The other two are transformers that subscribe upstream on the io
 * scheduler and deliver results on the main thread.
 */
package com.lanrevik.renvara.utils

import io.reactivex.FlowableTransformer
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object RxjavaUtils {

    /**
     * The first tick comes one period after subscribing, then one every `time` seconds. Each tick
     * runs the runnable on the main thread. The returned Disposable is the only handle that stops
     * the ticks.
     */
    @JvmStatic
    fun interval(time: Long, runnable: Runnable): Disposable {
        return io.reactivex.Flowable.interval(time, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { runnable.run() }
    }

    /**
     * 访问线程io
     * 最终数据在主线程执行的flowableTransformer
     */
    @JvmStatic
    fun <T> flowableToMain(): FlowableTransformer<T, T> {
        // Use it with compose(): subscribeOn picks the thread the source runs on, and observeOn
        // moves downstream callbacks to the main thread.
        return FlowableTransformer<T, T> { upstream ->
            upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * 访问线程io
     * 最终数据在主线程执行的ObservableTransformer
     */
    @JvmStatic
    fun <T> observableToMain(): ObservableTransformer<T, T> {
        return ObservableTransformer<T, T> { upstream ->
            upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }
}

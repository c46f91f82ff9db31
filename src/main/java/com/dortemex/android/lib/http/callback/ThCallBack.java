/*
 * Base for request callbacks. subscription stores the Disposable of the running request so that
 * cancel can dispose it. getType uses reflection to recover the type a subclass fixed for T,
 * falling back to String.
 */
package com.dortemex.android.lib.http.callback;

import com.dortemex.android.lib.http.exception.ThApiException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.disposables.Disposable;
import okhttp3.Headers;

/**
 * 请求回调：onStart -> (onResponseHeader) -> onSuccess -> onCompleted，或 onStart -> onError。
 * 都在主线程回调。T 为 String 时得到原始响应体，否则按 T 解析 JSON。
 */
public abstract class ThCallBack<T> {

    private Disposable disposable;

    public abstract void onStart();

    public abstract void onCompleted();

    public abstract void onError(ThApiException e);

    public abstract void onSuccess(T t);

    /**
     * 请求设置了 needResponseHeader(true) 时，在 onSuccess / onError 之前回调响应头
     */
    public void onResponseHeader(Headers headers) {
    }

    public void subscription(Disposable disposable) {
        this.disposable = disposable;
    }

    /**
     * 取消请求：之后不再有回调
     */
    public void cancel() {
        // Does nothing before subscription has stored a Disposable, or once it is already
        // disposed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * 回调的结果类型（子类的泛型实参），取不到时为 String
     */
    public Type getType() {
        Class<?> cls = getClass();
        while (cls != null && cls != Object.class) {
            Type superType = cls.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                // Takes the first type argument of each generic superclass while walking upward.
                // For example, new ThCallBack<User>(){} yields User, while a class that only
                // passes its own T along is skipped.
                Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (!(arg instanceof java.lang.reflect.TypeVariable)) {
                    return arg;
                }
            }
            cls = cls.getSuperclass();
        }
        return String.class;
    }
}

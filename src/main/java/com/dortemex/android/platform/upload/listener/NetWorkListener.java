/*
 * Callback that reports either a success value of type T or a failure of type E.
 */
package com.dortemex.android.platform.upload.listener;

public interface NetWorkListener<T, E> {

    void success(T t);

    void failed(E e);
}

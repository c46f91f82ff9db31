/*
 * Receives a request's outcome as text, through Success or Fail.
 */
package com.lanrevik.renvara.utils;

/**
 * 请求结果回调
 */
public interface RequestResultCallBack {
    void Success(String text);
    void Fail(String text);
}

package com.lanrevik.renvara.contract.download;

/**
 * function: 用户主动取消异常
 */
public class UserCancelException extends RuntimeException {
}

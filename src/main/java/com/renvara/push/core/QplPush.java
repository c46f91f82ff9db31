package com.renvara.push.core;

/**
 * 推送
 */
public class QplPush {
}

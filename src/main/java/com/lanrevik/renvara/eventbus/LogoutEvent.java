package com.lanrevik.renvara.eventbus;

import com.lanrevik.renvara.model.eventbus.NormalEvent;

/** 退出登录 */
public class LogoutEvent extends NormalEvent {
}

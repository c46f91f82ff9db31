package com.lanrevik.renvara.eventbus;

import com.lanrevik.renvara.model.eventbus.NormalEvent;

/** 修改门店信息  */
public class ChangeShopEvent extends NormalEvent {
}

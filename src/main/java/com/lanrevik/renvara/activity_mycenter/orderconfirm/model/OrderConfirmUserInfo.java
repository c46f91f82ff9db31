package com.lanrevik.renvara.activity_mycenter.orderconfirm.model;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class OrderConfirmUserInfo implements Serializable {
}

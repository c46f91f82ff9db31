package com.lanrevik.renvara.activity_mycenter.orderconfirm.model;

import java.io.Serializable;

/**
 * AUTODOC
 */
public class OrderConfirmUserInfo implements Serializable {
}

/*
 * Serializable class with no fields, holding only a pinned serialVersionUID.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * 收货地址
 */
public class UserAddress implements Serializable {
    private static final long serialVersionUID = 1L;

}

package com.lanrevik.renvara.model.shoppingcart;

import java.io.Serializable;

/**
 * AUTODOC
 */
public class CartUserInfo implements Serializable {
}

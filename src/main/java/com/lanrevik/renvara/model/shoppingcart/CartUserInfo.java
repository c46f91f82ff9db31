package com.lanrevik.renvara.model.shoppingcart;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class CartUserInfo implements Serializable {
}

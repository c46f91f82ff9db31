/*
 * Declares an empty class with no fields or methods.
 */
package com.lanrevik.renvara.model;

public class ShoppingCarBean {
}

/*
 * Callback with two outcomes: confirm receives an order ID, while add takes nothing.
 */
package com.dortemex.android.platform.dispatch.adaptation.listener;

public interface IDispatchAddShoppingCartCallback {

    void confirm(String orderId);
    void add();

}

/*
 * Declares one cart-confirmation entry that takes a product ID and an activity and reports back
 * through IDispatchAddShoppingCartCallback.
 */
package com.dortemex.android.platform.dispatch.adaptation;

import android.app.Activity;

import com.dortemex.android.platform.dispatch.adaptation.listener.IDispatchAddShoppingCartCallback;

public interface IAddShoppingCartDispatch {

    void confirm(String pid, Activity activity, IDispatchAddShoppingCartCallback value);

}

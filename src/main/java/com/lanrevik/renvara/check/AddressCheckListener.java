/*
 * Callback fired only when the address check reports an active address.
 */
package com.lanrevik.renvara.check;

public interface AddressCheckListener {

    /**
     * 地址可用回调
     */
    void onSuccess();

}

/*
 * Event carrying one AddressInfo that is fixed at construction and exposed read-only; a null
 * argument is stored and returned as null.
 */
package com.lanrevik.renvara.eventbus;

import com.lanrevik.renvara.activity_address.model.AddressInfo;
import com.lanrevik.renvara.model.eventbus.NormalEvent;

public class AddressChangedEvent extends NormalEvent {
    private AddressInfo addressInfo;

    public AddressChangedEvent(AddressInfo addressInfo) {
        this.addressInfo = addressInfo;
    }

    public AddressInfo getAddressInfo() {
        return addressInfo;
    }
}

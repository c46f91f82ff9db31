/*
 * Event wrapping an untyped payload that is set after construction; receivers must cast
 * getPartproduct's result themselves, and it is null until set.
 */
package com.lanrevik.renvara.eventbus;

import com.lanrevik.renvara.model.eventbus.NormalEvent;

public class CarPartProductEvent extends NormalEvent {

    private Object partproduct;

    public Object getPartproduct() {
        return partproduct;
    }

    public void setPartproduct(Object partproduct) {
        this.partproduct = partproduct;
    }
}

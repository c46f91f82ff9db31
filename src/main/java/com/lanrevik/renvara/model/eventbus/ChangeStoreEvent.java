package com.lanrevik.renvara.model.eventbus;

/**
 * Posted (sticky) after the user switched to another store: result tells whether the switch
 * succeeded, so screens showing store data reload it.
 */
public class ChangeStoreEvent extends NormalEvent {
    private final boolean result;

    public ChangeStoreEvent(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }
}

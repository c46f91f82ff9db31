package com.dortemex.mpos.model;

/**
 * Base of the models that timed tasks emit; state is the result code handed to the callback.
 */
public class BaseToModel {

    int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}

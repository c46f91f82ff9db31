package com.lanrevik.renvara.model.logistics;

import java.io.Serializable;

/**
 * AUTODOC
 */
public class BodyWrapper implements Serializable {
    private boolean success;
    private String data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

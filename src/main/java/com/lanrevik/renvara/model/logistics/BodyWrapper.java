package com.lanrevik.renvara.model.logistics;

import java.io.Serializable;
import java.util.*;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class BodyWrapper implements Serializable {
    private boolean success;
    private List<DeliveryInfoWrapper> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<DeliveryInfoWrapper> getData() {
        return data;
    }

    public void setData(List<DeliveryInfoWrapper> data) {
        this.data = data;
    }
}

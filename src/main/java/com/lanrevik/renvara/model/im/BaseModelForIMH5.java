package com.lanrevik.renvara.model.im;

import java.io.Serializable;

/**
 * What every page handed to customer service carries: the user's token.
 */
public class BaseModelForIMH5 implements Serializable {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

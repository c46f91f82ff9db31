// Stands in for com.landicorp.liu.comm.api.CommParamLoader of the Landi comm library (loads named comm settings).
package com.landicorp.liu.comm.api;

public class CommParamLoader<T> {
    private final String name;

    public CommParamLoader(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}

package com.norvedex.core.model;

/**
 * An answer of the membership service, read from its JSON text.
 */
public interface Response {

    void parseFromResponseStr(String responseStr) throws Exception;
}

package com.norvedex.core.model;

/**
 * A request to the membership service, sent as its JSON parameter string.
 */
public interface Request {

    String geneteToParamStr();
}

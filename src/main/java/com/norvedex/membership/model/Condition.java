package com.norvedex.membership.model;

import java.util.*;

/**
 * Condition of a trace query (the order number of the trade).
 */
public class Condition {
    private String orderno;

    public void setOrderno(String orderno) { this.orderno = orderno; }
}

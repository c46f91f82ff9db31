package com.valralio.base;

/**
 * Values set from the debug kit: the swim lane that requests are routed to (empty: none).
 */
public class DoraemonKitHelper {
    public static String OrionSwimLane = "";
}

/*
 * One global debug switch, off until some code sets it.
 */
package com.dortemex.mpos.utils;

public class WLAppData {
    public static boolean DEBUG = false;
}

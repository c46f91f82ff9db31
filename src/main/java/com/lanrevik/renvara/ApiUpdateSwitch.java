/*
 * A global mutable flag, true by default, that any code can read or set.
 */
package com.lanrevik.renvara;

public class ApiUpdateSwitch {
    public static boolean isApiUpdated=true;
}

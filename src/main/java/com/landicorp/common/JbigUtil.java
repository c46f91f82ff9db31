/*
 * Declares an empty public class that has no fields, methods or constructors.
 */
package com.landicorp.common;

public class JbigUtil {
}

/*
 * Declares a second public class in this package that has no members at all.
 */
package com.landicorp.common;

public class jbigUtils {

}

/*
 * Declares an empty class in this package, with no fields or methods.
 */
package com.landicorp.android.basetran;

public class BaseImagePrint {
}

/*
 * Declares an empty public class with no fields, methods or superclass.
 */
package com.kernal.smartvision.ocr;

public class ClipImageActivity {}

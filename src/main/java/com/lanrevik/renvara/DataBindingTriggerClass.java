/*
 * An empty public class with no fields or methods.
 */
package com.lanrevik.renvara;

@SuppressWarnings("unused")
public class DataBindingTriggerClass {}

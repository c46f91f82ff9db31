/*
 * Value kinds, from primitives through string, parcelable and object.
 */
package com.annotation.enums;

public enum Type {
    BOOLEAN,
    BYTE,
    SHORT,
    INT,
    LONG,
    CHAR,
    FLOAT,
    DOUBLE,
    STRING,
    PARCELABLE,
    OBJECT

}

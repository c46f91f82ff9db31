/*
 * Enumerates two sources, each carrying a mutable string value.
 */
package com.lanrevik.renvara.fragment

enum class FROM(var value:String) {
    H5("h5"),
    CUSTOM("");

}

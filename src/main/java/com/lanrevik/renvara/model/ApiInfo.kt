/*
 * Holds a URL and its content; as a plain class, it compares by reference.
 */
package com.lanrevik.renvara.model

class ApiInfo(var url: String, var content: String)

/*
 * Holds a user's store account fields; reading a lateinit field before it is set throws.
 */
package com.lanrevik.renvara.model

class Store {
    lateinit var UserName: String
    lateinit var ShopName: String
    lateinit var Mobile: String
    var Roles: Array<String>? = null
        get() = field
    lateinit var Uid: String
}

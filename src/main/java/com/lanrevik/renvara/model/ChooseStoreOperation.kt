/*
 * Pairs a code string with its describe text; both can be reassigned.
 */
package com.lanrevik.renvara.model

data class ChooseStoreOperation(var code: String, var describe: String)

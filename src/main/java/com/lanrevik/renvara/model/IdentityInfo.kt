/*
 * Mutable identity record; sex is stored as an integer while status is text, alongside roles.
 */
package com.lanrevik.renvara.model

data class IdentityInfo(var identityName: String,
                        var mobile: String,
                        var sex: Int,
                        var birthDay: String,
                        var status: String,
                        var roleList: List<AccountRole>
)

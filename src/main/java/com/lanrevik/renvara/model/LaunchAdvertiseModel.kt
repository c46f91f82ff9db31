/*
 * Launch advertisement record, marked Serializable so an instance can be written and read back
 * whole.
 */
package com.lanrevik.renvara.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson reads each annotated field from its listed key or the capitalized alternate; id and
 * ContentKey map by property name alone.
 */
data class LaunchAdvertiseModel(val id: Int, @SerializedName(value = "title", alternate = ["Title"])var title: String?, @SerializedName(value = "description", alternate = ["Description"])var description: String?, @SerializedName(value = "androidUrl", alternate = ["AndroidUrl"])var androidUrl: String?, @SerializedName(value = "iosurl", alternate = ["IOSUrl"])var iosurl: String?, var ContentKey:String?) : Serializable

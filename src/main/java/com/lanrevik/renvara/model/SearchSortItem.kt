/*
 * Describes one search category entry that Gson can fill from JSON and LitePal can persist, plus
 * mutable flags and title fields for the entry's role in a list.
 */
package com.lanrevik.renvara.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import org.litepal.crud.LitePalSupport

/**
 * Each serialized name also accepts its capitalized key as an alternate, so either casing fills
 * the same field; banner nests this same type.
 */
data class SearchSortItem(

    @SerializedName(value = "name", alternate = ["Name"])
    val name: String = "",
    @SerializedName(value = "title", alternate = ["Title"])
    val title: String = "",
    @SerializedName(value = "imageUrl", alternate = ["ImageUrl"])
    val imageUrl: String = "",
    @SerializedName(value = "displayOrder", alternate = ["DisplayOrder"])
    val displayOrder: Int = 0,
    @SerializedName(value = "contentType", alternate = ["ContentType"])
    val contentType:Int = 0,
    @SerializedName(value = "contentKey", alternate = ["ContentKey"])
    val contentKey:String = "",
    var bannerType:Boolean = false,

    var nav:Boolean = false,

    var empty:Boolean = false,

    var lastrow:Boolean =false,

    val banner: List<SearchSortItem>  = arrayListOf(),

    var tag:String ="",
    var parentTitle:String ="",
    var nextParentTitle:String=""
):LitePalSupport(), Serializable

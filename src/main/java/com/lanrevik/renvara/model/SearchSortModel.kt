/*
 * Holds one search sort group from JSON: its name, title, display order and three lists of
 * SearchSortItem. Each key also matches its capitalized form through Gson's alternate names.
 */
package com.lanrevik.renvara.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import org.litepal.crud.LitePalSupport

/**
 * Every parameter has a default, so Kotlin adds a no-arg constructor, and keys absent from the
 * JSON keep these defaults.
 */
data class SearchSortModel(
    @SerializedName(value = "name", alternate = ["Name"]) val name: String = "",
    @SerializedName(value = "title", alternate = ["Title"]) val title: String = "",
    @SerializedName(value = "displayOrder", alternate = ["DisplayOrder"]) val displayOrder: Int = 0,
    @SerializedName(
        value = "bannerItems",
        alternate = ["BannerItems"]
    ) val bannerItems: List<SearchSortItem> = mutableListOf(),
    @SerializedName(
        value = "navigationItems",
        alternate = ["NavigationItems"]
    ) val navigationItems: List<SearchSortItem> = mutableListOf(),
    @SerializedName(
        value = "catalogItems",
        alternate = ["CatalogItems"]
    ) val catalogItems: List<SearchSortItem> = mutableListOf()
) : LitePalSupport(), Serializable

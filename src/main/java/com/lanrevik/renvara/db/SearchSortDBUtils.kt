/*
 * Gives one lazily created accessor for search-sort records. They are saved, listed and cleared
 * through LitePal's static API. A separate read parses a JSON copy of the records kept in shared
 * preferences. The two sources are independent, and nothing here copies data between them.
 */
package com.lanrevik.renvara.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.lanrevik.renvara.model.SearchSortModel
import com.lanrevik.renvara.utils.GsonParseUtil
import com.lanrevik.renvara.utils.MassageUtils
import kotlin.LazyThreadSafetyMode
import org.litepal.LitePal

class SearchSortDBUtils private constructor() {
    companion object {
        /**
         * SYNCHRONIZED lazy means concurrent first calls to getInstance still build only one
         * instance.
         */
        private val inst: SearchSortDBUtils by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { SearchSortDBUtils() }

        fun getInstance(): SearchSortDBUtils = inst
    }

    /**
     * This is evaluated once, when the singleton is constructed. The first getInstance call
     * therefore opens LitePal's database.
     */
    val db: SQLiteDatabase = LitePal.getDatabase()


    fun saveAll(searchSorts: List<SearchSortModel>) {
        // An empty list is skipped, so no LitePal call is made for it.
        if (searchSorts.size > 0) LitePal.saveAll(searchSorts)
    }

    fun deleteAll() {
        LitePal.deleteAll(SearchSortModel::class.java)
    }

    fun findAll(): List<SearchSortModel> = LitePal.findAll(SearchSortModel::class.java)

    /**
     * find data from sharedPreferences.
     */
    fun findAllFromSP(context: Context): List<SearchSortModel> {
        // The stored JSON string is read with these title and key names and then parsed as an
        // array of SearchSortModel.
        val fromSP = MassageUtils.getFromSP(context, "searchsort_title", "searchsort_key")
        return GsonParseUtil.parseArray(fromSP, SearchSortModel::class.java)
    }

}

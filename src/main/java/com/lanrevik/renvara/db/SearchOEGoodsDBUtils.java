/*
 * Stores search history entries in LitePal, skipping any whose value is already stored, and lists
 * them by descending id.
 */
package com.lanrevik.renvara.db;

import android.database.sqlite.SQLiteDatabase;

import com.lanrevik.renvara.model.SearchOEHistoryModel;

import java.util.List;

import org.litepal.LitePal;

public class SearchOEGoodsDBUtils {

    SQLiteDatabase db = LitePal.getDatabase();
    private static SearchOEGoodsDBUtils instance;

    private SearchOEGoodsDBUtils() {
    }

    /**
     * Lazily creates the single instance, checking again inside the class lock so two threads
     * cannot both construct one.
     */
    public static SearchOEGoodsDBUtils getInstance() {
        if (instance == null) {
            synchronized (SearchOEGoodsDBUtils.class) {
                if (instance == null) {
                    instance = new SearchOEGoodsDBUtils();
                }
            }

        }
        return instance;
    }

    public void save(SearchOEHistoryModel searchOEHistoryModel) {
        // A duplicate value is ignored rather than re-saved, so an existing entry keeps its id and
        // its place in findAll.
        if (searchOEHistoryModel != null && !IsExsit(searchOEHistoryModel)) {

            searchOEHistoryModel.save();
        }
    }

    public void deleteAll() {
        LitePal.deleteAll(SearchOEHistoryModel.class);
    }

    public boolean IsExsit(SearchOEHistoryModel searchOEHistoryModel) {
        if (searchOEHistoryModel != null) {
            // Exact match on the value column; any match counts as existing.
            List<SearchOEHistoryModel> list = LitePal.where("value =?", searchOEHistoryModel.getValue()).find(SearchOEHistoryModel.class);
            if (searchOEHistoryModel != null && list.size() > 0) {
                return true;
            }
        }

        return false;

    }

    /**
     * 获取所有历史纪录
     */
    public List<SearchOEHistoryModel> findAll() {

        return LitePal.order("id desc").find(SearchOEHistoryModel.class);
    }

}

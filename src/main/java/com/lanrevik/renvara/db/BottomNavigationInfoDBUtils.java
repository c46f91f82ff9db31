/*
 * Process-wide access point for storing and querying BottomNavigationInfoV2 rows through LitePal,
 * either the whole table or filtered by the type column.
 */
package com.lanrevik.renvara.db;

import android.database.sqlite.SQLiteDatabase;

import com.lanrevik.renvara.model.BottomNavigationInfoV2;

import java.util.List;

import org.litepal.LitePal;

public class BottomNavigationInfoDBUtils {

    SQLiteDatabase db = LitePal.getDatabase();
    private static BottomNavigationInfoDBUtils instance;
    public static  final  int NAV_TYPE_CLASSIC=0;
    public static  final int  NAV_TYPE_MVP=1;


    private BottomNavigationInfoDBUtils() {
    }

    /**
     * Lazily creates the single instance with double-checked locking; the monitor taken is the
     * SearchOEGoodsDBUtils class, so creation here and in that class is serialized on the same
     * lock.
     */
    public static BottomNavigationInfoDBUtils getInstance() {
        if (instance == null) {
            synchronized (SearchOEGoodsDBUtils.class) {
                if (instance == null) {
                    instance = new BottomNavigationInfoDBUtils();
                }
            }

        }
        return instance;
    }

    public void saveAll(List<BottomNavigationInfoV2> bottomNavigationInfos) {
        // A null or empty list is skipped, so no LitePal call is made.
        if (bottomNavigationInfos != null&&bottomNavigationInfos.size()>0) {
            LitePal.saveAll(bottomNavigationInfos);
        }

    }

    public void deleteAll() {
        LitePal.deleteAll(BottomNavigationInfoV2.class);
    }

    public void deleteByType(int type) {
        // The type is an int, so the concatenated where clause only ever holds digits and an
        // optional minus sign, e.g. "type = 1".
        LitePal.deleteAll(BottomNavigationInfoV2.class, "type = " + type);
    }

    public List<BottomNavigationInfoV2> findAll() {

        return LitePal.findAll(BottomNavigationInfoV2.class);
    }



    public List<BottomNavigationInfoV2> findByType(int type) {

        return LitePal.where("type = " + type).find(BottomNavigationInfoV2.class);
    }



}

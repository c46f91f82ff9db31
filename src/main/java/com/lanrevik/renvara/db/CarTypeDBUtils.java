/*
 * Keeps a vehicle history in LitePal keyed by the pair of Tid and cartype; save keeps one row per
 * pair, and findAll lists one cartype by descending id.
 */
package com.lanrevik.renvara.db;

import android.database.sqlite.SQLiteDatabase;

import com.lanrevik.renvara.model.CarVehicleHistoryModel;

import java.util.List;

import org.litepal.LitePal;

public class CarTypeDBUtils {
    SQLiteDatabase db = LitePal.getDatabase();
    private static CarTypeDBUtils instance;

    private CarTypeDBUtils() {

    }

    public static CarTypeDBUtils getInstance() {
        if (instance == null) {
            synchronized (CarTypeDBUtils.class) {
                if (instance == null) {
                    instance = new CarTypeDBUtils();
                }
            }

        }
        return instance;
    }

    public void save(CarVehicleHistoryModel carVehicle) {
        if (carVehicle != null) {
            // When the Tid and cartype pair already exists, its rows are deleted and the model
            // saved again, so a repeat entry replaces the old one instead of adding a duplicate.
            if (!IsExsit(carVehicle)) {
                carVehicle.save();
            } else {
                LitePal.deleteAll(CarVehicleHistoryModel.class, "Tid=? and cartype=?", carVehicle.getTid(), carVehicle.getCartype());
                carVehicle.save();
            }
        }
    }

    public void deleteAll() {
        LitePal.deleteAll(CarVehicleHistoryModel.class);
    }

    public void deleteCarType(CarVehicleHistoryModel carVehicleHistoryModel) {
        // Matches on Tid alone, so rows with that Tid are removed under every cartype.
        LitePal.deleteAll(CarVehicleHistoryModel.class, "Tid=?", carVehicleHistoryModel.getTid());
    }

    public boolean IsExsit(CarVehicleHistoryModel carVehicle) {
        if (carVehicle != null) {
            // Any matching row makes this true; a null model returns false without querying.
            List<CarVehicleHistoryModel> list = LitePal.where("Tid =? and cartype=?", carVehicle.getTid(),carVehicle.getCartype()).find(CarVehicleHistoryModel.class);
            if (carVehicle != null && list.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取所有历史纪录
     */
    public List<CarVehicleHistoryModel> findAll( String cartype) {

        // Descending id lists the rows in reverse order of their ids, for the given cartype only.
        return LitePal.order("id desc").where("cartype=?",cartype).find(CarVehicleHistoryModel.class);
    }
}

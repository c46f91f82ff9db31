/*
 * Thin pass-through over LaunchAdvertiseDao, kept as one shared instance. Each method forwards
 * straight to the DAO with no threading or caching added. Callers therefore choose a background
 * thread for writes and subscribe to the Flowable for reads.
 */
package com.lanrevik.renvara.db.room.repository

import com.lanrevik.renvara.db.room.dao.LaunchAdvertiseDao
import com.lanrevik.renvara.model.LaunchAdvertiseModel
import io.reactivex.Flowable

class LaunchAdvertiseRepository private constructor(private val launchAdvertiseDao: LaunchAdvertiseDao) {

    fun insertLaunchAdvertise(launchAdvertiseModel: LaunchAdvertiseModel) =
            launchAdvertiseDao.insertLaunchAdvertise(launchAdvertiseModel)

    fun updateLaunchAdvertise(launchAdvertiseModel: LaunchAdvertiseModel) =
            launchAdvertiseDao.updateLaunchAdvertise(launchAdvertiseModel)

    /**
     * The Flowable emits the current rows, then emits again after each insert, update or delete on
     * the table.
     */
    fun getLaunchAdvertise(): Flowable<List<LaunchAdvertiseModel>> = launchAdvertiseDao.getLaunchAdvertise()

    fun deleteLaunchAdvertise(launchAdvertiseModel: List<LaunchAdvertiseModel>){
        launchAdvertiseDao.deleteLaunchAdvertise(launchAdvertiseModel)
    }

    /**
     * This removes every row. Active subscribers to getLaunchAdvertise then receive an empty list.
     */
    fun deleteAll() = launchAdvertiseDao.deleteAll()

    companion object {

        @Volatile
        private var instance: LaunchAdvertiseRepository? = null

        // Double-checked locking keeps the DAO from the first call, and the argument on any later
        // call is ignored.
        fun getInstance(launchAdvertiseDao: LaunchAdvertiseDao) =
                instance ?: synchronized(this) {
                    instance ?: LaunchAdvertiseRepository(launchAdvertiseDao).also { instance = it }
                }
    }
}

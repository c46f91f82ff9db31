/*
 * Room generates the implementation of these operations on launch_advertise_table. Insert, update
 * and delete are blocking calls, and Room refuses them on the main thread unless configured
 * otherwise. The query returns an RxJava Flowable that emits again whenever the table changes.
 */
package com.lanrevik.renvara.db.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.lanrevik.renvara.model.LaunchAdvertiseModel
import io.reactivex.Flowable

@Dao
interface LaunchAdvertiseDao {

    /**
     * The default conflict strategy is ABORT, so inserting a row with an existing primary key
     * throws.
     */
    @Insert
    fun insertLaunchAdvertise(launchAdvertiseModel: LaunchAdvertiseModel)

    /**
     * Rows are matched by primary key. A model whose key is not in the table changes nothing.
     */
    @Update
    fun updateLaunchAdvertise(launchAdvertiseModel: LaunchAdvertiseModel)

    @Query("SELECT * FROM launch_advertise_table")
    fun getLaunchAdvertise(): Flowable<List<LaunchAdvertiseModel>>

    /**
     * This deletes each listed row by its primary key. An empty list deletes nothing.
     */
    @Delete
    fun deleteLaunchAdvertise(launchAdvertiseModel: List<LaunchAdvertiseModel>)

    @Query("DELETE FROM launch_advertise_table")
    fun deleteAll()
}

/*
 * Room database holding one entity table, shared as a single instance for the whole process. The
 * file is named qpl_room. Destructive migration means a schema version change with no migration
 * drops and recreates the tables, which loses stored launch advertisements.
 */
package com.lanrevik.renvara.db.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.lanrevik.renvara.db.room.dao.LaunchAdvertiseDao
import com.lanrevik.renvara.model.LaunchAdvertiseModel

@Database(entities = [LaunchAdvertiseModel::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun launchAdvertiseDao(): LaunchAdvertiseDao

    companion object {
        /**
         * Volatile makes the write inside the lock visible to the unlocked first read in
         * getInstance.
         */
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * Double-checked locking builds the database once. Once it is built, the context passed by
         * later callers is ignored.
         */
        fun getInstance(context: Context): AppDatabase {
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also {
                    instance = it
                }
            }
        }

        private fun buildDatabase(context: Context): AppDatabase =
                Room.databaseBuilder(context, AppDatabase::class.java, "qpl_room")
                        .fallbackToDestructiveMigration()
                        .build()
    }
}

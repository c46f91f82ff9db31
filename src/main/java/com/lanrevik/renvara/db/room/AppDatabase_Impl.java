/*
 * Room's implementation of AppDatabase. createOpenHelper wraps a RoomOpenHelper delegate that
 * creates, drops and validates the LaunchAdvertise table. It also stores an identity hash that
 * Room compares on each open to detect a schema that no longer matches. onOpen keeps the database
 * handle and prepares the invalidation tracker, which watches LaunchAdvertise so observers of it
 * can be told of changes. The DAO is created lazily, once per database object, and clearAllTables
 * empties the table off the main thread.
 */
package com.lanrevik.renvara.db.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.lanrevik.renvara.db.room.dao.LaunchAdvertiseDao;
import com.lanrevik.renvara.db.room.dao.LaunchAdvertiseDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The database Room.databaseBuilder builds for AppDatabase: version 1, one table LaunchAdvertise
 * (the cached launch ads), read and written through LaunchAdvertiseDao_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    // Written into room_master_table when tables are created and passed to RoomOpenHelper as both
    // the current and the legacy hash. A stored value that matches neither makes RoomOpenHelper
    // refuse to open the database.
    private static final String IDENTITY_HASH = "3c5f0a1c2b8e4d6f9a7b1e2d3c4f5a6b";
    // volatile so that the unlocked first check in launchAdvertiseDao sees a fully built instance
    // written by another thread.
    private volatile LaunchAdvertiseDao _launchAdvertiseDao;

    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        final SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                // IF NOT EXISTS lets this run against a file that already has the table without
                // failing.
                db.execSQL("CREATE TABLE IF NOT EXISTS `LaunchAdvertise` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `description` TEXT, `androidUrl` TEXT, `iosurl` TEXT, `ContentKey` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed row id keeps a single hash row, overwriting any
                // earlier one.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `LaunchAdvertise`");
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                // Keeps the opened database for RoomDatabase's own use, then prepares the
                // invalidation tracker on the same connection.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
                // Runs before any migration so that leftover FTS sync triggers do not interfere
                // with it.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
            }

            @NonNull
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                // Describes the columns the entity expects. id is the only NOT NULL column and
                // sits at primary-key position 1; the other five are nullable TEXT with no
                // default.
                Map<String, TableInfo.Column> columns = new HashMap<>(6);
                columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("androidUrl", new TableInfo.Column("androidUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("iosurl", new TableInfo.Column("iosurl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("ContentKey", new TableInfo.Column("ContentKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                TableInfo expected = new TableInfo("LaunchAdvertise", columns, new HashSet<>(0), new HashSet<>(0));
                TableInfo existing = TableInfo.read(db, "LaunchAdvertise");
                // Any difference, such as a missing column or a changed type, fails validation.
                // The message lists both the expected and the found table so the mismatch can be
                // read off.
                if (!expected.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "LaunchAdvertise(com.lanrevik.renvara.model.LaunchAdvertiseModel).\n"
                            + " Expected:\n" + expected + "\n Found:\n" + existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        final SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build();
        return config.sqliteOpenHelperFactory.create(helperConfig);
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The two empty maps mean there are no shadow tables and no views, so only LaunchAdvertise
        // is observed.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "LaunchAdvertise");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because the delete, checkpoint and VACUUM below
        // block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `LaunchAdvertise`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally, so it happens even when the delete fails. The checkpoint writes the
            // WAL back into the main file before VACUUM compacts it.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @NonNull
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> map = new HashMap<>();
        map.put(LaunchAdvertiseDao.class, LaunchAdvertiseDao_Impl.getRequiredConverters());
        return map;
    }

    @NonNull
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @NonNull
    @Override
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // Empty, since no auto-migrations are declared.
        return new ArrayList<>();
    }

    @Override
    public LaunchAdvertiseDao launchAdvertiseDao() {
        // A fast path without locking once the DAO exists. The second check inside synchronized
        // stops two threads from each building one.
        if (_launchAdvertiseDao != null) {
            return _launchAdvertiseDao;
        }
        synchronized (this) {
            if (_launchAdvertiseDao == null) {
                _launchAdvertiseDao = new LaunchAdvertiseDao_Impl(this);
            }
            return _launchAdvertiseDao;
        }
    }
}

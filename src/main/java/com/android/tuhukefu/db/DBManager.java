/*
 * Wraps OrmLite's SQLite open helper as a process-wide single instance. init builds it once from
 * the application and a database name, and getInstance throws until init has run. When the
 * database is created, the helper makes the session and input-tips tables. On a version change it
 * only runs that creation again, which adds any missing table but alters no existing one.
 */
package com.android.tuhukefu.db;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.android.tuhukefu.bean.InputTipsBean;
import com.android.tuhukefu.bean.KeFuSession;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The chat's local database (sessions with their unread counts, input tips); {@link #init} opens it once.
 */
public class DBManager extends OrmLiteSqliteOpenHelper {
    /**
     * Raising this number makes the helper call onUpgrade on databases made with an older number.
     */
    private static final int DATABASE_VERSION = 1;
    private static volatile DBManager instance;

    private DBManager(Application application, String dbName) {
        super(application, dbName, null, DATABASE_VERSION);
    }

    /**
     * The method is synchronized so two first calls cannot build two helpers. Later calls are
     * ignored, even with another name, so the first name wins.
     */
    public static synchronized void init(Application application, String dbName) {
        if (instance == null) {
            instance = new DBManager(application, dbName);
        }
    }

    /** The open database; IllegalArgumentException before {@link #init}. */
    public static DBManager getInstance() {
        if (instance == null) {
            throw new IllegalArgumentException("DBManager.init has not been called");
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, KeFuSession.class);
            TableUtils.createTableIfNotExists(connectionSource, InputTipsBean.class);
        } catch (SQLException e) {
            // onCreate cannot throw the checked SQLException, so a failed table creation surfaces
            // as this unchecked error instead.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        onCreate(database, connectionSource);
    }
}

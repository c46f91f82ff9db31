/*
 * Keeps one lazily created instance and asks DBManager for the ORMLite DAO on every call. Null
 * input makes a method do nothing or return null. Any SQLException or IllegalArgumentException is
 * printed and swallowed, so callers never see a database failure: reads return null or an empty
 * list instead.
 */
package com.android.tuhukefu.db;

import com.android.tuhukefu.bean.KeFuSession;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The stored sessions, one per skill group and user (the id is the group id followed by the user id).
 */
public class KeFuSessionDao {
    /**
     * The field is volatile so the double-checked locking in getInstance never hands out a
     * half-built instance to another thread.
     */
    private static volatile KeFuSessionDao instance;

    public static KeFuSessionDao getInstance() {
        if (instance == null) {
            synchronized (KeFuSessionDao.class) {
                // This second check, inside the lock, stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new KeFuSessionDao();
                }
            }
        }
        return instance;
    }

    private Dao<KeFuSession, String> getDAO() throws SQLException {
        return DBManager.getInstance().getDao(KeFuSession.class);
    }

    public void addOrUpdate(KeFuSession session) {
        if (session == null) {
            return;
        }
        try {
            // createOrUpdate inserts when no row has the session's id and overwrites that row
            // otherwise.
            getDAO().createOrUpdate(session);
        } catch (SQLException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public KeFuSession queryById(String id) {
        if (id == null) {
            return null;
        }
        try {
            return getDAO().queryForId(id);
        } catch (SQLException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void delete(String id) {
        if (id == null) {
            return;
        }
        try {
            getDAO().deleteById(id);
        } catch (SQLException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public List<KeFuSession> queryAll() {
        try {
            return getDAO().queryForAll();
        } catch (SQLException | IllegalArgumentException e) {
            e.printStackTrace();
            // A failure returns an empty list, which looks the same to callers as having no stored
            // sessions.
            return new ArrayList<>();
        }
    }
}

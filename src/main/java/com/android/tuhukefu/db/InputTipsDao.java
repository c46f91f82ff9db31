/*
 * Gives process-wide access to the input-tips table through OrmLite, asking DBManager for the DAO
 * on each call. Both writes catch SQL errors and the not-yet-initialised error and only print
 * them. A caller therefore gets no signal that a write failed.
 */
package com.android.tuhukefu.db;

import com.android.tuhukefu.bean.InputTipsBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * The stored input tips (typeahead phrases).
 */
public class InputTipsDao {
    private static volatile InputTipsDao instance;

    public static InputTipsDao getInstance() {
        if (instance == null) {
            synchronized (InputTipsDao.class) {
                if (instance == null) {
                    instance = new InputTipsDao();
                }
            }
        }
        return instance;
    }

    /** The DAO of the tips table; IllegalArgumentException while the database is not open. */
    public Dao<InputTipsBean, Integer> getDAO() throws SQLException {
        return DBManager.getInstance().getDao(InputTipsBean.class);
    }

    public void addOrUpdate(InputTipsBean bean) {
        try {
            // createOrUpdate matches on the id field, so a tip whose id already exists replaces
            // that row.
            getDAO().createOrUpdate(bean);
        } catch (SQLException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void deleteAll() {
        try {
            // A delete builder with no where clause removes every row in the table.
            getDAO().deleteBuilder().delete();
        } catch (SQLException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}

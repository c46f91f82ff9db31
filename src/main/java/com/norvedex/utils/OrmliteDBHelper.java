/*
 * Opens the app's SQLite database through OrmLite, creates its three tables, and hands out Dao
 * objects that are fetched lazily and dropped on close. The QpbocTradeCount table serves as a
 * one-row counter. The clear, verify and add-or-cut methods delete the existing rows and insert a
 * single new one, and getQpbocTradeCount reads the first row back. An upgrade rebuilds only the
 * SuperTransferResult table.
 */
package com.norvedex.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norvedex.core.model.CreditCardPaymentsResult;
import com.norvedex.core.model.QpbocTradeCount;
import com.norvedex.core.model.SuperTransferResult;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class OrmliteDBHelper extends OrmLiteSqliteOpenHelper {
	/**
	 * The three Dao caches stay null until their getter first runs, and close resets them to null.
	 */
	private Dao<CreditCardPaymentsResult, Integer> creditCardPaymentsResultDao = null;
	private Dao<QpbocTradeCount, Integer> mQpbocTradeCountDao = null;
	private Dao<SuperTransferResult, Integer> superTransferResultDao = null;

	/**
	 * When this number is higher than the version stored in the database file, onUpgrade runs.
	 */
	private static final int DATABASE_VERSION = 7;
	private static final String DEBUG_TAG = "ORMLITEDBHELPER";

	public OrmliteDBHelper(Context context) {
		// The application context is passed on, so the helper keeps no reference to the caller's
		// context.
		super(context.getApplicationContext(), "allinpay.db", null,
				DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase arg0, ConnectionSource arg1) {
		// If one createTable call fails, the tables after it are skipped. The exception is only
		// logged, so onCreate returns normally.
		try {
			TableUtils.createTable(arg1, CreditCardPaymentsResult.class);
			TableUtils.createTable(arg1, SuperTransferResult.class);
			TableUtils.createTable(arg1, QpbocTradeCount.class);
		} catch (SQLException e) {
			Log.e(DEBUG_TAG, "创建数据库失败", e);
		}
	}

	public void close() {
		// After the connection closes, each getter fetches a new Dao on its next call.
		super.close();
		creditCardPaymentsResultDao = null;
		superTransferResultDao = null;
		mQpbocTradeCountDao = null;
	}

	/**
	 * 返回CreditCardPaymentsResult这个表对应的Dao
	 * 
	 * @return
	 * @throws SQLException
	 */
	public Dao<CreditCardPaymentsResult, Integer> getCreditCardPaymentsResultDao()
			throws SQLException {
		if (creditCardPaymentsResultDao == null) {
			Log.d(DEBUG_TAG, "re get dao");
			creditCardPaymentsResultDao = getDao(CreditCardPaymentsResult.class);
		}
		return creditCardPaymentsResultDao;
	}

	public Dao<QpbocTradeCount, Integer> getQpbocTradeCountDao()
			throws SQLException {
		if (mQpbocTradeCountDao == null) {
			Log.d(DEBUG_TAG, "re get dao");
			mQpbocTradeCountDao = getDao(QpbocTradeCount.class);
		}
		return mQpbocTradeCountDao;
	}

	/**
	 * Removes existing rows and adds a row with count 0. Returns true when at least one
	 * row was inserted.
	 */
	public boolean clearTradeCount() throws SQLException{
		// getDao is used here directly, so the cached mQpbocTradeCountDao is neither used nor
		// filled.
		boolean isClear = false;
		TableUtils.clearTable(getConnectionSource(), QpbocTradeCount.class);
		QpbocTradeCount qpbocTradeCount = new QpbocTradeCount();
		qpbocTradeCount.setCount(0);
		if (getDao(QpbocTradeCount.class).create(qpbocTradeCount) > 0) {
			isClear = true;
		}
		return isClear;
	}
	
	public int getQpbocTradeCount() throws SQLException {
		int qpbocTradeCount = 0;
		List<QpbocTradeCount> qpbocTradeCountList = null;
		// Only the first row counts. An empty table gives 0.
		qpbocTradeCountList = getDao(QpbocTradeCount.class).queryForAll();
		if ((qpbocTradeCountList != null) && (qpbocTradeCountList.size() > 0)) {
			for (QpbocTradeCount count : qpbocTradeCountList) {
				qpbocTradeCount = count.getCount();
				break;
			}
		}
		return qpbocTradeCount;
	}

	public boolean verifyQpbocFlowCount(QpbocTradeCount qpbocTradeCount)
			throws SQLException {
		boolean isSuccess = false;
		List<QpbocTradeCount> qpbocTradeCountList = null;
		// Going through the getter also fills the cached field. Every existing row is then deleted
		// one by one before the given object is inserted.
		mQpbocTradeCountDao = getQpbocTradeCountDao();
		qpbocTradeCountList = mQpbocTradeCountDao.queryForAll();
		if ((qpbocTradeCountList != null) && (qpbocTradeCountList.size() > 0)) {
			for (QpbocTradeCount total : qpbocTradeCountList) {
				mQpbocTradeCountDao.delete(total);
			}
		}
		if (getDao(QpbocTradeCount.class).create(qpbocTradeCount) > 0) {
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * isArrow true adds one, and false subtracts one but never goes below 0. For example, a stored
	 * 3 gives 4 or 2, a stored 0 with false gives 0, and an empty table with true gives 1.
	 */
	public boolean addOrCutOneQqbpocFlow(boolean isArrow) throws SQLException {
		boolean isSuccess = false;
		List<QpbocTradeCount> qpbocTradeCountList = null;
		int count = 0;
		mQpbocTradeCountDao = getQpbocTradeCountDao();
		qpbocTradeCountList = mQpbocTradeCountDao.queryForAll();
		if ((qpbocTradeCountList != null) && (qpbocTradeCountList.size() > 0)) {
			for (QpbocTradeCount total : qpbocTradeCountList) {
				// The old count is read before the rows are deleted. Once the delete loop below
				// runs, the value is gone.
				count = total.getCount();
				break;
			}
			for (QpbocTradeCount total : qpbocTradeCountList) {
				mQpbocTradeCountDao.delete(total);
			}

		}
		QpbocTradeCount qpbocTradeCount = new QpbocTradeCount();
		if (isArrow) {
			qpbocTradeCount.setCount(count + 1);
		} else {
			if (count <= 0) {
				qpbocTradeCount.setCount(0);
			} else {
				qpbocTradeCount.setCount(count - 1);
			}

		}
		if (getDao(QpbocTradeCount.class).create(qpbocTradeCount) > 0) {
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * 返回SuperTransferResult这个表对应的Dao
	 * 
	 * @return
	 * @throws SQLException
	 */
	public Dao<SuperTransferResult, Integer> getSuperTransferResultDao()
			throws SQLException {
		if (superTransferResultDao == null) {
			superTransferResultDao = getDao(SuperTransferResult.class);
		}
		return superTransferResultDao;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource cs,
			int oldVersion, int newVersion) {
		Log.d(DEBUG_TAG, "on OrmliteDBHelper Upgrade version:7");
		try {
			// dropTable with ignoreErrors true does not throw when the table is missing. All
			// SuperTransferResult rows are lost at every version step, and the other two tables
			// are left as they were.
			TableUtils.dropTable(cs, SuperTransferResult.class, true);
			TableUtils.createTable(cs, SuperTransferResult.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}

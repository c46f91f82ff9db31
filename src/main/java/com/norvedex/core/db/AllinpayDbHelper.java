package com.norvedex.core.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AllinpayDbHelper extends SQLiteOpenHelper{
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade, but only an old version below 5
	 * does any work there.
	 */
	private static int version = 5;
	private static String DBName = "order.db";

	public AllinpayDbHelper(Context context) {
		super(context, DBName, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table orderData "
				+ "(_id integer primary key autoincrement,"
				+ "jsonString varchar(1960),"
				+ "retriRefNum varchar(12),"
				+ "trade_time varchar(15),"
				+ "amount varchar(20),"
				+ "member_no varchar(11),"
				+ "pos_sn varchar(30),"
				+ "business_code varchar(10),"
				+ "pan varchar(20),"
				+ "trade_date varchar(10))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("AlliayDb", (oldVersion+"---"+newVersion));
		// Upgrades from below 5 rebuild orderData and copy the stored rows of the columns that
		// both the old and the new table have.
		if (oldVersion < 5) {
			boolean hadTable = !columnsOf(db, "orderData").isEmpty();
			if (hadTable) {
				// Removes any existing orderData_old so that the rename cannot fail on a name
				// clash.
				db.execSQL("DROP TABLE IF EXISTS orderData_old");
				db.execSQL("ALTER TABLE orderData RENAME TO orderData_old");
			}
			db.execSQL("DROP TABLE IF EXISTS  orderData");
			db.execSQL("create table orderData"
					+ "(_id integer primary key autoincrement,"
					+ "jsonString varchar(1960),"
					+ "retriRefNum varchar(12),"
					+ "trade_time varchar(15),"
					+ "amount varchar(20),"
					+ "member_no varchar(11),"
					+ "pos_sn varchar(30),"
					+ "business_code varchar(10),"
					+ "pan varchar(20),"
					+ "trade_date varchar(10))");
			if (hadTable) {
				List<String> cols = columnsOf(db, "orderData_old");
				// Keeps only the names found in both tables. For example, an old table (_id,
				// amount, note) against the new table gives "_id,amount", which also keeps the old
				// row ids.
				cols.retainAll(columnsOf(db, "orderData"));
				if (!cols.isEmpty()) {
					String list = TextUtils.join(",", cols);
					db.execSQL("INSERT INTO orderData (" + list + ") SELECT " + list + " FROM orderData_old");
				}
				db.execSQL("DROP TABLE IF EXISTS orderData_old");
			}
		}

	}

	/**
	 * Returns the column names in table order. The table name is pasted into the SQL as is, so it
	 * must be a plain identifier.
	 */
	private static List<String> columnsOf(SQLiteDatabase db, String table) {
		List<String> names = new ArrayList<String>();
		Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			while (c.moveToNext()) {
				names.add(c.getString(c.getColumnIndex("name")));
			}
		} finally {
			c.close();
		}
		return names;
	}

}

package com.norvedex.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AllinpayDbHelper extends SQLiteOpenHelper{
	/**
	 * When this is above the version stored on the device, SQLiteOpenHelper calls onUpgrade on the
	 * existing database.
	 */
	private static int version = 5;
	private static String DBName = "order.db";

	public AllinpayDbHelper(Context context) {
		super(context, DBName, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite does not enforce these varchar lengths, so longer values are stored whole.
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
		// Tests the static target version, not oldVersion. Any upgrade to 5 drops orderData and
		// every stored row, then rebuilds the empty table.
		if (version == 5) {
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
		}

	}

}

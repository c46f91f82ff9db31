/*
 * Stores and reads payment records in the orderData SQLite table, turning rows into OrderInfo
 * objects and back. Each method gets its own database from the helper and closes it before
 * returning, so no connection is held between calls. addData calls findData first, so a reference
 * number already in the table is not inserted again. getData returns only the last row of a full
 * scan, getOrderInfos returns every row for one merchant and terminal pair, and the two delete
 * methods remove rows by reference number or by any date other than the one given.
 */
package com.norvedex.core.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvedex.core.db.AllinpayDbHelper;

import java.util.ArrayList;
import java.util.List;

public class OrderDao {
	/**
	 * Made once for each DAO. Every method asks it for a fresh database and closes that database
	 * itself.
	 */
	private AllinpayDbHelper helper = null;

	public OrderDao(Context context) {
		helper = new AllinpayDbHelper(context);
	}

	/**
	 * 根据流水号查询流水表
	 * 
	 * @return
	 */
	public boolean findData(OrderInfo info) {
		SQLiteDatabase database = helper.getReadableDatabase();
		boolean flag = false;
		if (database.isOpen()) {
			Cursor cursor = database.rawQuery(
					"select retriRefNum from orderData where retriRefNum = ?",
					new String[] { info.getRetriRefNum() });
			// Only whether a row exists matters. Any matching row sets the flag, so one or more
			// matches give true, and no match or a database that is not open gives false.
			while (cursor.moveToNext()) {
				flag = true;
			}

			cursor.close();
		}
		database.close();

		return flag;
	}

	/**
	 * 对流水表进行插入操作
	 * 
	 * @param info
	 */
	public void addData(OrderInfo info) {
		// Skips the insert when a row with the same reference number exists. findData opens and
		// closes its own database before the writable one is taken here.
		if(findData(info)){
			return;
		}
		SQLiteDatabase database = helper.getWritableDatabase();
		if (database.isOpen()) {
			// The nine placeholders are bound by position, so the values array must keep the same
			// order as the column list.
			database.execSQL(
					"insert into orderData(jsonString,retriRefNum,trade_time,amount,member_no,pos_sn,business_code,pan,trade_date) values "
							+ "(?,?,?,?,?,?,?,?,?)",
					new Object[] { info.getJsonString(),
							info.getRetriRefNum(), info.getTrade_time(),
							info.getAmount(), info.getMember_no(),
							info.getPos_sn(), info.getBusiness_code(),
							info.getPan(),info.getTrade_date() });

		}

		database.close();
	}

	/**
	 * 查询流水表
	 * 
	 * @return
	 */
	public OrderInfo getData() {
		OrderInfo info;
		List<OrderInfo> infos = new ArrayList<OrderInfo>();
		SQLiteDatabase database = helper.getReadableDatabase();
		int count = 0;
		if (database.isOpen()) {

			Cursor cursor = database
					.rawQuery(
							"select jsonString,retriRefNum,trade_time,amount,business_code,pan,trade_date from orderData",
							null);
			// The count is kept because the result is picked by index after the loop. With 3 rows,
			// infos.get(2) returns the third row the cursor produced.
			count = cursor.getCount();
			// An empty table returns null, so callers must check the result. The cursor and
			// database are closed here because the close calls further down are skipped.
			if(count==0){
				cursor.close();
				database.close();
				return null;
			}
			while (cursor.moveToNext()) {
				String jsonString;
				String retriRefNum;
				String trade_time;
				String amount;
				String business_code;
				String pan;
				String trade_date;
				jsonString = cursor.getString(cursor
						.getColumnIndex("jsonString"));
				retriRefNum = cursor.getString(cursor
						.getColumnIndex("retriRefNum"));
				trade_time = cursor
						.getString(cursor.getColumnIndex("trade_time"));
				amount = cursor.getString(cursor.getColumnIndex("amount"));
				business_code = cursor.getString(cursor.getColumnIndex("business_code"));
				pan = cursor.getString(cursor.getColumnIndex("pan"));
				trade_date  = cursor.getString(cursor.getColumnIndex("trade_date"));
				
				
				// member_no and pos_sn are not in this query's columns, so the returned object
				// leaves them null.
				info = new OrderInfo();
				info.setJsonString(jsonString);
				info.setRetriRefNum(retriRefNum);
				info.setAmount(amount);
				info.setTrade_time(trade_time);
				
				info.setBusiness_code(business_code);
				info.setTrade_date(trade_date);
				
				info.setPan(pan);
				
				infos.add(info);
			}
			cursor.close();
		}
		database.close();
		return infos.get(count-1);
	}

	/**
	 * 根据流水号删除数据库
	 * 
	 * @param retriRefNum
	 */
	public void deleteData(String retriRefNum) {
		SQLiteDatabase database = helper.getWritableDatabase();
		if (database.isOpen()) {
			// Removes every row that carries this reference number, whatever its date.
			database.execSQL("delete from orderData where retriRefNum=?",
					new String[] { retriRefNum });
			database.close();
		}
	}

	/**
	 * 根据日期删除数据库
	 * 
	 * @param date
	 */
	public void deleteDataByDate(String date) {
		SQLiteDatabase database = helper.getWritableDatabase();
		if (database.isOpen()) {
			// Keeps only rows whose trade_date equals the given date. Passing today's date string
			// clears the records of every other day. Rows with a null trade_date are kept, because
			// a comparison with NULL is not true in SQLite.
			database.execSQL("delete from orderData where trade_date!=?",
					new String[] { date });
			database.close();
		}
	}
	
	/**
	 * Returns all rows for one merchant number and terminal serial, in cursor order. The list is
	 * empty, not null, when nothing matches.
	 */
	public List<OrderInfo> getOrderInfos(String member_no, String pos_sn) {
		OrderInfo info;
		List<OrderInfo> infos = new ArrayList<OrderInfo>();
		SQLiteDatabase database = helper.getReadableDatabase();
		if (database.isOpen()) {
//			查出商户号和终端号符合的行
			Cursor cursor = database
					.rawQuery(
							"select jsonString,retriRefNum,trade_time,amount,business_code,pan,trade_date from orderData where member_no=? and pos_sn=?",
							new String[] { member_no, pos_sn });
			while (cursor.moveToNext()) {
				String jsonString;
				String retriRefNum;
				String trade_time;
				String amount;
				String business_code;
				String pan;
				String trade_date;
				jsonString = cursor.getString(cursor.getColumnIndex("jsonString"));
				retriRefNum = cursor.getString(cursor.getColumnIndex("retriRefNum"));
				trade_time = cursor.getString(cursor.getColumnIndex("trade_time"));
				amount = cursor.getString(cursor.getColumnIndex("amount"));
				business_code = cursor.getString(cursor.getColumnIndex("business_code"));
				pan = cursor.getString(cursor.getColumnIndex("pan"));
				trade_date  = cursor.getString(cursor.getColumnIndex("trade_date"));
				
				info = new OrderInfo();
				info.setJsonString(jsonString);
				info.setRetriRefNum(retriRefNum);
				info.setAmount(amount);
				info.setTrade_time(trade_time);
				// These two are taken from the arguments instead of the row. They are equal to the
				// row's values because the WHERE clause matched on them.
				info.setMember_no(member_no);
				info.setPos_sn(pos_sn);
				info.setBusiness_code(business_code);
				info.setPan(pan);
				info.setTrade_date(trade_date);
				
				infos.add(info);
			}
			cursor.close();
		}
		database.close();
		return infos;
	}
	
	
}

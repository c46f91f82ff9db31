/*
 * Implements LaunchAdvertiseDao over Room for the LaunchAdvertise table. The constructor builds,
 * once per database, an insert adapter, a delete adapter, an update adapter and a shared
 * delete-all statement; each write method then runs its statement inside a transaction that
 * commits only if no exception escapes. getLaunchAdvertise returns a Flowable that runs the select
 * on subscription and again whenever Room reports the table changed, mapping each row into a
 * LaunchAdvertiseModel by column name.
 */
package com.lanrevik.renvara.db.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanrevik.renvara.model.LaunchAdvertiseModel;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LaunchAdvertiseDao_Impl implements LaunchAdvertiseDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LaunchAdvertiseModel> __insertionAdapterOfLaunchAdvertiseModel;

  private final EntityDeletionOrUpdateAdapter<LaunchAdvertiseModel> __deletionAdapterOfLaunchAdvertiseModel;

  private final EntityDeletionOrUpdateAdapter<LaunchAdvertiseModel> __updateAdapterOfLaunchAdvertiseModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LaunchAdvertiseDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLaunchAdvertiseModel = new EntityInsertionAdapter<LaunchAdvertiseModel>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, which for an integer primary key lets SQLite choose
        // the key; OR REPLACE overwrites a row whose id already exists instead of failing.
        return "INSERT OR REPLACE INTO `LaunchAdvertise` (`id`,`title`,`description`,`androidUrl`,`iosurl`,`ContentKey`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LaunchAdvertiseModel value) {
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        if (value.getAndroidUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAndroidUrl());
        }
        if (value.getIosurl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIosurl());
        }
        if (value.getContentKey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getContentKey());
        }
      }
    };
    this.__deletionAdapterOfLaunchAdvertiseModel = new EntityDeletionOrUpdateAdapter<LaunchAdvertiseModel>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id only, so the other fields of the passed model do not affect which
        // row is deleted.
        return "DELETE FROM `LaunchAdvertise` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LaunchAdvertiseModel value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfLaunchAdvertiseModel = new EntityDeletionOrUpdateAdapter<LaunchAdvertiseModel>(__db) {
      @Override
      public String createQuery() {
        // Seven parameters: the six new column values and, last, the id that selects the row; OR
        // REPLACE resolves a constraint conflict by removing the conflicting row.
        return "UPDATE OR REPLACE `LaunchAdvertise` SET `id` = ?,`title` = ?,`description` = ?,`androidUrl` = ?,`iosurl` = ?,`ContentKey` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LaunchAdvertiseModel value) {
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        if (value.getAndroidUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAndroidUrl());
        }
        if (value.getIosurl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIosurl());
        }
        if (value.getContentKey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getContentKey());
        }
        // The id is bound twice, so this statement can change every other column but leaves the
        // row at the same id.
        stmt.bindLong(7, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The statement takes no parameters, so the shared compiled form can be reused by every
        // deleteAll call.
        final String _query = "delete from LaunchAdvertise";
        return _query;
      }
    };
  }

  @Override
  public void insertLaunchAdvertise(final LaunchAdvertiseModel launchAdvertiseModel) {
    // setTransactionSuccessful is reached only when the insert does not throw; endTransaction in
    // finally then commits, or otherwise rolls back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLaunchAdvertiseModel.insert(launchAdvertiseModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteLaunchAdvertise(final List<LaunchAdvertiseModel> launchAdvertiseModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each model in the list is deleted by id inside the one transaction; an empty list deletes
      // nothing.
      __deletionAdapterOfLaunchAdvertiseModel.handleMultiple(launchAdvertiseModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateLaunchAdvertise(final LaunchAdvertiseModel launchAdvertiseModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A model whose id matches no row changes nothing.
      __updateAdapterOfLaunchAdvertiseModel.handle(launchAdvertiseModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released only in finally, after
    // endTransaction, so it returns for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Flowable<List<LaunchAdvertiseModel>> getLaunchAdvertise() {
    final String _sql = "select * from LaunchAdvertise";
    // The second argument is the number of bind parameters, zero here; the pooled query is handed
    // back in finalize once the Callable is no longer reachable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the query runs outside a transaction; the table name array is what Room watches
    // to re-emit on changes.
    return RxRoom.createFlowable(__db, false, new String[]{"LaunchAdvertise"}, new Callable<List<LaunchAdvertiseModel>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<LaunchAdvertiseModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by name, so a reordered select still maps correctly, and a
          // missing column throws instead of reading the wrong one.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfAndroidUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "androidUrl");
          final int _cursorIndexOfIosurl = CursorUtil.getColumnIndexOrThrow(_cursor, "iosurl");
          final int _cursorIndexOfContentKey = CursorUtil.getColumnIndexOrThrow(_cursor, "ContentKey");
          // Presized to the row count; an empty table yields an empty list.
          final List<LaunchAdvertiseModel> _result = new ArrayList<LaunchAdvertiseModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LaunchAdvertiseModel _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpTitle;
            // Each text column goes through isNull so a SQL NULL becomes a Java null.
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpAndroidUrl;
            if (_cursor.isNull(_cursorIndexOfAndroidUrl)) {
              _tmpAndroidUrl = null;
            } else {
              _tmpAndroidUrl = _cursor.getString(_cursorIndexOfAndroidUrl);
            }
            final String _tmpIosurl;
            if (_cursor.isNull(_cursorIndexOfIosurl)) {
              _tmpIosurl = null;
            } else {
              _tmpIosurl = _cursor.getString(_cursorIndexOfIosurl);
            }
            final String _tmpContentKey;
            if (_cursor.isNull(_cursorIndexOfContentKey)) {
              _tmpContentKey = null;
            } else {
              _tmpContentKey = _cursor.getString(_cursorIndexOfContentKey);
            }
            _item = new LaunchAdvertiseModel(_tmpId,_tmpTitle,_tmpDescription,_tmpAndroidUrl,_tmpIosurl,_tmpContentKey);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is released even if mapping a row throws.
          _cursor.close();
        }
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    // The entity uses no type converters, so none are required.
    return Collections.emptyList();
  }
}

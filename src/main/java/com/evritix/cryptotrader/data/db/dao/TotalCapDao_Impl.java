/*
 * Implements TotalCapDao on top of a RoomDatabase. Writes go through a reusable insert adapter and
 * a shared DELETE statement, and each one runs inside its own transaction. Both reads turn the
 * first cursor row into a TotalCap through __readTotalCap. load wraps that read in a LiveData,
 * which recomputes whenever the invalidation tracker reports a change to the TotalCap table.
 */
package com.evritix.cryptotrader.data.db.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.evritix.cryptotrader.data.db.Converter;
import com.evritix.cryptotrader.data.db.entities.TotalCap;

import java.util.Date;
import java.util.Set;

public class TotalCapDao_Impl extends TotalCapDao {
  private final RoomDatabase __db;

  /**
   * Compiles the INSERT once and binds each entity to it through bind().
   */
  private final EntityInsertionAdapter __insertionAdapterOfTotalCap;

  /**
   * A single DELETE statement, reused across calls; it must be acquired before use and released
   * afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TotalCapDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTotalCap = new EntityInsertionAdapter<TotalCap>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns a fresh key. For example, new
        // TotalCap(5.0, now) keeps the default id 0, binds 0, and is stored under a new id.
        return "INSERT OR REPLACE INTO `TotalCap`(`id`,`value`,`updateTime`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TotalCap value) {
        stmt.bindLong(1, value.getId());
        // A null Double is written as SQL NULL, because bindDouble cannot take null.
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindDouble(2, value.getValue());
        }
        final Long _tmp;
        // The Date is stored as a Long from Converter; when that Long is null, the column is set
        // to NULL.
        _tmp = Converter.dateToTimestamp(value.getUpdateTime());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TotalCap";
        return _query;
      }
    };
  }

  @Override
  public void insert(TotalCap... totalCaps) {
    // Wrapping the insert in a transaction makes a varargs batch commit all together or not at
    // all.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTotalCap.insert(totalCaps);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAndInsert(TotalCap totalCap) {
    __db.beginTransaction();
    try {
      // super.clearAndInsert calls deleteAll and insert, and each of them opens a transaction
      // nested inside this one. The delete and the insert therefore commit together, and an
      // observer never sees the table empty in between.
      super.clearAndInsert(totalCap);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is released in the finally block so that the next caller can acquire it again.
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
  public LiveData<TotalCap> load() {
    final String _sql = "SELECT * FROM TotalCap LIMIT 1";
    // The query has 0 bind arguments, so nothing is bound before it runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<TotalCap>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected TotalCap compute() {
        // The observer is created and registered only once, on the first compute.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("TotalCap") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // invalidate() makes compute run again, so every write to TotalCap sends a fresh row
              // to the LiveData.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          return __readTotalCap(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is reused on every compute, so it is released only when this LiveData
        // source is finalized.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public TotalCap getTotalCap() {
    final String _sql = "SELECT * FROM TotalCap LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      return __readTotalCap(_cursor);
    } finally {
      _cursor.close();
      // The cursor is closed before the pooled statement is released.
      _statement.release();
    }
  }

  private TotalCap __readTotalCap(Cursor _cursor) {
    // getColumnIndexOrThrow throws if the table is missing one of these columns.
    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
    final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
    final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
    final TotalCap _result;
    // moveToFirst returns false on an empty table, so the caller receives null.
    if(_cursor.moveToFirst()) {
      final Double _tmpValue;
      if (_cursor.isNull(_cursorIndexOfValue)) {
        _tmpValue = null;
      } else {
        _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
      }
      final Date _tmpUpdateTime;
      final Long _tmp;
      if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
        _tmp = null;
      } else {
        _tmp = _cursor.getLong(_cursorIndexOfUpdateTime);
      }
      _tmpUpdateTime = Converter.fromTimestamp(_tmp);
      // The constructor takes only value and time, so the stored id is set afterwards.
      _result = new TotalCap(_tmpValue,_tmpUpdateTime);
      _result.setId(_cursor.getInt(_cursorIndexOfId));
    } else {
      _result = null;
    }
    return _result;
  }
}

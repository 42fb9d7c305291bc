/*
 * Gives the concrete database implementation of CurrencySubscriptionDao on top of one
 * RoomDatabase. The constructor builds the insert, delete and update adapters plus two reusable
 * statements, and the write methods run them inside begin/setTransactionSuccessful/endTransaction
 * blocks. add and clearAndInsert wrap the superclass logic in the same kind of block, so their
 * nested calls join one outer transaction. The read methods bind the currencyId and map cursor
 * rows back into CurrencySubscription objects. The LiveData variants re-query whenever the
 * CurrencySubscription table is invalidated.
 */
package com.evritix.cryptotrader.data.db.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.evritix.cryptotrader.data.db.entities.CurrencySubscription;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CurrencySubscriptionDao_Impl extends CurrencySubscriptionDao {
  /**
   * Every adapter, statement and query below runs against this database, and its transactions are
   * shared by all methods.
   */
  private final RoomDatabase __db;

  /**
   * Performs the INSERT OR REPLACE used by both insert overloads.
   */
  private final EntityInsertionAdapter __insertionAdapterOfCurrencySubscription;

  /**
   * Deletes by primary id only; the other fields of the passed object are ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCurrencySubscription;

  /**
   * Rewrites all columns of the row whose id matches the passed object.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfCurrencySubscription;

  /**
   * Holds the compiled UPDATE for unsubscribe so it can be reused across calls rather than
   * recompiled.
   */
  private final SharedSQLiteStatement __preparedStmtOfUnsubscribe;

  /**
   * Holds the compiled DELETE for deleteAll, used by deleteAll and by clearAndInsert.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CurrencySubscriptionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Built once per DAO. Its SQL and binding order must match the column order in createQuery.
    this.__insertionAdapterOfCurrencySubscription = new EntityInsertionAdapter<CurrencySubscription>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a new object that still has id 0 gets a key
        // assigned by the database instead of replacing a row keyed 0.
        return "INSERT OR REPLACE INTO `CurrencySubscription`(`id`,`currencyId`,`uuid`,`subscriptionType`,`subscribed`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CurrencySubscription value) {
        // Each nullable string column is bound as SQL NULL when the getter returns null, because
        // bindString cannot take null.
        stmt.bindLong(1, value.getId());
        if (value.getCurrencyId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCurrencyId());
        }
        if (value.getUuid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUuid());
        }
        if (value.getSubscriptionType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubscriptionType());
        }
        // SQLite has no boolean type, so the flag is stored as 1 or 0; the readers below turn any
        // non-zero value back into true.
        final int _tmp;
        _tmp = value.isSubscribed() ? 1 : 0;
        stmt.bindLong(5, _tmp);
      }
    };
    this.__deletionAdapterOfCurrencySubscription = new EntityDeletionOrUpdateAdapter<CurrencySubscription>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CurrencySubscription` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CurrencySubscription value) {
        // Only the id is bound, so an object read with its id set is needed; one still holding id
        // 0 matches nothing.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfCurrencySubscription = new EntityDeletionOrUpdateAdapter<CurrencySubscription>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint clash fail the statement, and the surrounding transaction
        // then rolls back every row in the batch.
        return "UPDATE OR ABORT `CurrencySubscription` SET `id` = ?,`currencyId` = ?,`uuid` = ?,`subscriptionType` = ?,`subscribed` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CurrencySubscription value) {
        stmt.bindLong(1, value.getId());
        if (value.getCurrencyId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCurrencyId());
        }
        if (value.getUuid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUuid());
        }
        if (value.getSubscriptionType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubscriptionType());
        }
        final int _tmp;
        _tmp = value.isSubscribed() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        // The sixth placeholder is the WHERE id, bound to the same id as the first, so the row is
        // matched by its current key.
        stmt.bindLong(6, value.getId());
      }
    };
    // SharedSQLiteStatement hands out one compiled statement at a time. Each acquire must be
    // paired with a release, which the methods below do in finally.
    this.__preparedStmtOfUnsubscribe = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE CurrencySubscription SET subscribed = 0 WHERE currencyId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CurrencySubscription";
        return _query;
      }
    };
  }

  @Override
  public void insert(CurrencySubscription... subscriptions) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the whole
    // varargs batch back. All four adapter methods follow this pattern.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCurrencySubscription.insert(subscriptions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(List<CurrencySubscription> subscriptions) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfCurrencySubscription.insert(subscriptions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(CurrencySubscription... subscription) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfCurrencySubscription.handleMultiple(subscription);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(CurrencySubscription... subscription) {
    __db.beginTransaction();
    try {
      __updateAdapterOfCurrencySubscription.handleMultiple(subscription);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAndInsert(List<CurrencySubscription> subscriptions) {
    __db.beginTransaction();
    try {
      // The superclass's deleteAll and insert open their own transactions, which join this outer
      // one. The delete and insert therefore commit or roll back together.
      super.clearAndInsert(subscriptions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void add(String currencyId) {
    __db.beginTransaction();
    try {
      // Joining the lookup and the insert or update in this transaction keeps them atomic, as in
      // clearAndInsert.
      super.add(currencyId);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void unsubscribe(String currencyId) {
    // The statement is acquired before the transaction starts and released only after it ends, so
    // it is not handed to another caller mid-use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUnsubscribe.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null id is bound as NULL. Since currencyId = NULL is never true in SQL, no row changes.
      if (currencyId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, currencyId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction, so the pooled statement returns even when the update
      // throws.
      __preparedStmtOfUnsubscribe.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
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
  public LiveData<CurrencySubscription> loadById(String id) {
    final String _sql = "SELECT * FROM CurrencySubscription WHERE currencyId = ? LIMIT 1";
    // Acquires a pooled query with one bind slot. It stays bound for the LiveData's whole life,
    // because each recompute reuses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // ComputableLiveData calls compute on first observation and again after each invalidate,
    // publishing the returned value.
    return new ComputableLiveData<CurrencySubscription>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected CurrencySubscription compute() {
        // The observer is created lazily on the first compute, and the null check keeps it from
        // being registered twice on later recomputes.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("CurrencySubscription") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          // A weak registration lets the tracker drop the observer once this LiveData is
          // garbage-collected. Any write to CurrencySubscription then triggers invalidate and a
          // fresh compute.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // getColumnIndexOrThrow fails loudly if the table lacks a column that the mapping below
          // expects.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfCurrencyId = _cursor.getColumnIndexOrThrow("currencyId");
          final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
          final int _cursorIndexOfSubscriptionType = _cursor.getColumnIndexOrThrow("subscriptionType");
          final int _cursorIndexOfSubscribed = _cursor.getColumnIndexOrThrow("subscribed");
          final CurrencySubscription _result;
          // LIMIT 1 means at most one row. An empty cursor yields null, so observers receive null
          // while no subscription exists for the id.
          if(_cursor.moveToFirst()) {
            final String _tmpCurrencyId;
            _tmpCurrencyId = _cursor.getString(_cursorIndexOfCurrencyId);
            final boolean _tmpSubscribed;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSubscribed);
            _tmpSubscribed = _tmp != 0;
            // The constructor takes only currencyId and the flag; id, uuid and subscriptionType
            // are filled by setters afterwards.
            _result = new CurrencySubscription(_tmpCurrencyId,_tmpSubscribed);
            _result.setId(_cursor.getInt(_cursorIndexOfId));
            _result.setUuid(_cursor.getString(_cursorIndexOfUuid));
            _result.setSubscriptionType(_cursor.getString(_cursorIndexOfSubscriptionType));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The bound query is released only when this object is finalized, since compute may run
        // any number of times before then.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public CurrencySubscription getById(String id) {
    final String _sql = "SELECT * FROM CurrencySubscription WHERE currencyId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // The query runs on the caller's thread and blocks until the cursor is filled. Here it is used
    // inside add's transaction.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCurrencyId = _cursor.getColumnIndexOrThrow("currencyId");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfSubscriptionType = _cursor.getColumnIndexOrThrow("subscriptionType");
      final int _cursorIndexOfSubscribed = _cursor.getColumnIndexOrThrow("subscribed");
      final CurrencySubscription _result;
      if(_cursor.moveToFirst()) {
        final String _tmpCurrencyId;
        _tmpCurrencyId = _cursor.getString(_cursorIndexOfCurrencyId);
        final boolean _tmpSubscribed;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSubscribed);
        _tmpSubscribed = _tmp != 0;
        _result = new CurrencySubscription(_tmpCurrencyId,_tmpSubscribed);
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setUuid(_cursor.getString(_cursorIndexOfUuid));
        _result.setSubscriptionType(_cursor.getString(_cursorIndexOfSubscriptionType));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // This is a one-shot query, so the statement is released straight after the cursor closes
      // instead of at finalize.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<CurrencySubscription>> loadAll() {
    final String _sql = "SELECT * FROM CurrencySubscription GROUP BY currencyId";
    // No placeholders, so zero bind slots are acquired.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<CurrencySubscription>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<CurrencySubscription> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("CurrencySubscription") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfCurrencyId = _cursor.getColumnIndexOrThrow("currencyId");
          final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
          final int _cursorIndexOfSubscriptionType = _cursor.getColumnIndexOrThrow("subscriptionType");
          final int _cursorIndexOfSubscribed = _cursor.getColumnIndexOrThrow("subscribed");
          // The list is presized to the row count. An empty table yields an empty list, never
          // null.
          final List<CurrencySubscription> _result = new ArrayList<CurrencySubscription>(_cursor.getCount());
          // moveToNext starts before the first row, so every row, including the first, is visited
          // once.
          while(_cursor.moveToNext()) {
            final CurrencySubscription _item;
            final String _tmpCurrencyId;
            _tmpCurrencyId = _cursor.getString(_cursorIndexOfCurrencyId);
            final boolean _tmpSubscribed;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSubscribed);
            _tmpSubscribed = _tmp != 0;
            _item = new CurrencySubscription(_tmpCurrencyId,_tmpSubscribed);
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _item.setUuid(_cursor.getString(_cursorIndexOfUuid));
            _item.setSubscriptionType(_cursor.getString(_cursorIndexOfSubscriptionType));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}

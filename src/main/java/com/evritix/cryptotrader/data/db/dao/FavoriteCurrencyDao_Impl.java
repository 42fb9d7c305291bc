/*
 * Stores favorite-currency rows (id, favorite flag, orderPosition) in a RoomDatabase and keeps
 * them in a user-defined order by shifting orderPosition values in bulk. Each write opens a
 * transaction on __db, marks it successful only after the work returns, and ends it in finally, so
 * an exception rolls the whole write back. Shared statements follow an acquire, bind, execute,
 * release cycle. Reads acquire a pooled RoomSQLiteQuery and map the first cursor row into a
 * FavoriteCurrency. loadById instead returns LiveData that re-runs its query whenever the table is
 * invalidated.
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

import com.evritix.cryptotrader.data.db.entities.FavoriteCurrency;

import java.util.List;
import java.util.Set;

/**
 * Implements the abstract queries of FavoriteCurrencyDao with SQL. The methods that call super run
 * the superclass body inside a transaction opened here, so whatever statements that body issues
 * commit or roll back together.
 */
public class FavoriteCurrencyDao_Impl extends FavoriteCurrencyDao {
  /**
   * Every statement and query runs against this database, and its transaction and invalidation
   * tracker are used throughout.
   */
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR REPLACE, so inserting an id that already exists replaces that row instead of
   * failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfFavoriteCurrency;

  /**
   * Matches rows by id and uses UPDATE OR ABORT, so a constraint conflict aborts the statement.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfFavoriteCurrency;

  /**
   * Each SharedSQLiteStatement compiles its SQL once and is reused across calls, which is why
   * every acquire below is paired with a release in finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfMoveItemsBackward;

  /**
   * The _1 variants take a second bound that limits the shift to an inclusive range of positions.
   */
  private final SharedSQLiteStatement __preparedStmtOfMoveItemsBackward_1;

  private final SharedSQLiteStatement __preparedStmtOfMoveItemsForward;

  private final SharedSQLiteStatement __preparedStmtOfMoveItemsForward_1;

  private final SharedSQLiteStatement __preparedStmtOfMoveAllItemsForward;

  private final SharedSQLiteStatement __preparedStmtOfUpdateOrderPosition;

  public FavoriteCurrencyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavoriteCurrency = new EntityInsertionAdapter<FavoriteCurrency>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind indexes 1 to 3 in bind below.
        return "INSERT OR REPLACE INTO `FavoriteCurrency`(`id`,`favorite`,`orderPosition`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteCurrency value) {
        // A null id is bound as SQL NULL rather than throwing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        final int _tmp;
        // The boolean is stored as 1 or 0, and the readers below turn any nonzero value back into
        // true.
        _tmp = value.isFavorite() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        stmt.bindLong(3, value.getOrderPosition());
      }
    };
    this.__updateAdapterOfFavoriteCurrency = new EntityDeletionOrUpdateAdapter<FavoriteCurrency>(__db) {
      @Override
      public String createQuery() {
        // The id is both set and matched from the same value, so the row keeps its id and only
        // favorite and orderPosition change.
        return "UPDATE OR ABORT `FavoriteCurrency` SET `id` = ?,`favorite` = ?,`orderPosition` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteCurrency value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        final int _tmp;
        _tmp = value.isFavorite() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        stmt.bindLong(3, value.getOrderPosition());
        // Parameter 4 is the WHERE id, bound from the same getter as parameter 1.
        if (value.getId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getId());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM FavoriteCurrency WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM FavoriteCurrency";
        return _query;
      }
    };
    this.__preparedStmtOfMoveItemsBackward = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Closes a gap. With positions 0 to 4 where the row at 2 was removed, binding 3 turns 3
        // and 4 into 2 and 3.
        final String _query = "UPDATE FavoriteCurrency SET orderPosition = orderPosition - 1 WHERE orderPosition >= ?";
        return _query;
      }
    };
    this.__preparedStmtOfMoveItemsBackward_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both bounds are inclusive. With start 2 and last 4, rows 2, 3 and 4 become 1, 2 and 3,
        // and rows outside that range stay put.
        final String _query = "UPDATE FavoriteCurrency SET orderPosition = orderPosition - 1 WHERE orderPosition >= ? AND orderPosition <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfMoveItemsForward = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Opens a slot. With positions 1 and 2, binding 1 turns them into 2 and 3, which frees
        // position 1.
        final String _query = "UPDATE FavoriteCurrency SET orderPosition = orderPosition + 1 WHERE orderPosition >= ?";
        return _query;
      }
    };
    this.__preparedStmtOfMoveItemsForward_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Inclusive range. With start 1 and last 3, rows 1 to 3 become 2 to 4, and row 4 is not
        // moved by this statement.
        final String _query = "UPDATE FavoriteCurrency SET orderPosition = orderPosition + 1 WHERE orderPosition >= ? AND orderPosition <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfMoveAllItemsForward = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Shifts every row, whatever its favorite flag. Positions 0, 1, 2 become 1, 2, 3, leaving
        // 0 free.
        final String _query = "UPDATE FavoriteCurrency SET orderPosition = orderPosition + 1";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateOrderPosition = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets one row's position by id and moves no other rows.
        final String _query = "UPDATE FavoriteCurrency SET orderPosition = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(FavoriteCurrency... currencies) {
    // If the insert throws, setTransactionSuccessful is never reached, so endTransaction rolls
    // back any rows already written.
    __db.beginTransaction();
    try {
      // The varargs array is inserted within this single transaction, and an empty array writes
      // nothing.
      __insertionAdapterOfFavoriteCurrency.insert(currencies);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(List<FavoriteCurrency> currencies) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavoriteCurrency.insert(currencies);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(FavoriteCurrency... currencies) {
    __db.beginTransaction();
    try {
      // Runs the UPDATE once per entity. An entity whose id matches no row changes nothing and
      // raises no error.
      __updateAdapterOfFavoriteCurrency.handleMultiple(currencies);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAndInsert(List<FavoriteCurrency> currencies) {
    __db.beginTransaction();
    try {
      // The clear and the insert become visible together or not at all.
      super.clearAndInsert(currencies);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void add(String currencyId, int orderPosition) {
    __db.beginTransaction();
    try {
      // Wraps the superclass add in one transaction, so its work commits or rolls back as a unit.
      super.add(currencyId, orderPosition);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void add(String currencyId) {
    __db.beginTransaction();
    try {
      super.add(currencyId);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(FavoriteCurrency currency) {
    __db.beginTransaction();
    try {
      // Wrapping here means the superclass delete's statements, including any calls back into this
      // DAO, share one transaction.
      super.delete(currency);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void moveItemOrderPosition(int startOrderPosition, int stopOrderPosition) {
    __db.beginTransaction();
    try {
      // Any reordering the superclass performs with the move statements commits as a unit, so
      // readers never see a half-shifted order.
      super.moveItemOrderPosition(startOrderPosition, stopOrderPosition);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(String id) {
    // The statement is acquired before the transaction begins and released after it ends, so it
    // goes back to the shared slot even on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null id binds NULL, and `id = NULL` is never true in SQL, so nothing is deleted.
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void moveItemsBackward(int startItem) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfMoveItemsBackward.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Positions at or above startItem move down by one.
      _stmt.bindLong(_argIndex, startItem);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMoveItemsBackward.release(_stmt);
    }
  }

  @Override
  public void moveItemsBackward(int startItem, int lastItem) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfMoveItemsBackward_1.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, startItem);
      _argIndex = 2;
      // The second parameter is the inclusive upper bound of the range.
      _stmt.bindLong(_argIndex, lastItem);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMoveItemsBackward_1.release(_stmt);
    }
  }

  @Override
  public void moveItemsForward(int startItem) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfMoveItemsForward.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Positions at or above startItem move up by one.
      _stmt.bindLong(_argIndex, startItem);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMoveItemsForward.release(_stmt);
    }
  }

  @Override
  public void moveItemsForward(int startItem, int lastItem) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfMoveItemsForward_1.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, startItem);
      _argIndex = 2;
      // Rows above lastItem keep their positions.
      _stmt.bindLong(_argIndex, lastItem);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMoveItemsForward_1.release(_stmt);
    }
  }

  @Override
  public void moveAllItemsForward() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfMoveAllItemsForward.acquire();
    __db.beginTransaction();
    try {
      // Takes no parameters, so nothing is bound before executing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMoveAllItemsForward.release(_stmt);
    }
  }

  @Override
  public void updateOrderPosition(String currencyId, int newPosition) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrderPosition.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The bind order follows the SQL, with the new position as parameter 1 and the id as
      // parameter 2.
      _stmt.bindLong(_argIndex, newPosition);
      _argIndex = 2;
      // A null id matches no row, so the update affects nothing.
      if (currencyId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, currencyId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateOrderPosition.release(_stmt);
    }
  }

  @Override
  public int getCount() {
    // `WHERE favorite` treats the column as a boolean, so only rows stored with a nonzero flag are
    // counted.
    final String _sql = "SELECT COUNT(favorite) FROM FavoriteCurrency WHERE favorite";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT always yields one row, so the else branch is only a fallback and also gives 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<FavoriteCurrency> loadById(String id) {
    // LIMIT 1 yields at most one row for the id.
    final String _sql = "SELECT * FROM FavoriteCurrency WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // The bound statement is held for the LiveData's lifetime and re-executed on each recompute,
    // not only once.
    return new ComputableLiveData<FavoriteCurrency>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected FavoriteCurrency compute() {
        // The observer is created lazily and only once, on the first compute. Because it is
        // registered as a weak observer, the tracker does not keep this LiveData alive.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("FavoriteCurrency") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any change to the FavoriteCurrency table triggers a recompute, even a change to a
              // different id.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // getColumnIndexOrThrow throws if the result lacks a column, rather than reading a wrong
          // index.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
          final int _cursorIndexOfOrderPosition = _cursor.getColumnIndexOrThrow("orderPosition");
          final FavoriteCurrency _result;
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final boolean _tmpFavorite;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFavorite);
            _tmpFavorite = _tmp != 0;
            final int _tmpOrderPosition;
            _tmpOrderPosition = _cursor.getInt(_cursorIndexOfOrderPosition);
            _result = new FavoriteCurrency(_tmpId,_tmpFavorite,_tmpOrderPosition);
          } else {
            // With no matching row the LiveData emits null, so observers must handle a missing
            // currency.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is returned only when this object is garbage collected.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public FavoriteCurrency getById(String id) {
    // The same query as loadById, but it runs once on the calling thread and returns directly.
    final String _sql = "SELECT * FROM FavoriteCurrency WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
      final int _cursorIndexOfOrderPosition = _cursor.getColumnIndexOrThrow("orderPosition");
      final FavoriteCurrency _result;
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final boolean _tmpFavorite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFavorite);
        _tmpFavorite = _tmp != 0;
        final int _tmpOrderPosition;
        _tmpOrderPosition = _cursor.getInt(_cursorIndexOfOrderPosition);
        _result = new FavoriteCurrency(_tmpId,_tmpFavorite,_tmpOrderPosition);
      } else {
        // Returns null when no row has that id.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FavoriteCurrency getByOrderPosition(int orderPosition) {
    // Without ORDER BY, if several rows share a position, which one LIMIT 1 picks is not defined
    // by SQL.
    final String _sql = "SELECT * FROM FavoriteCurrency WHERE orderPosition = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, orderPosition);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
      final int _cursorIndexOfOrderPosition = _cursor.getColumnIndexOrThrow("orderPosition");
      final FavoriteCurrency _result;
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final boolean _tmpFavorite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFavorite);
        _tmpFavorite = _tmp != 0;
        final int _tmpOrderPosition;
        _tmpOrderPosition = _cursor.getInt(_cursorIndexOfOrderPosition);
        _result = new FavoriteCurrency(_tmpId,_tmpFavorite,_tmpOrderPosition);
      } else {
        // Returns null when no row holds that position.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

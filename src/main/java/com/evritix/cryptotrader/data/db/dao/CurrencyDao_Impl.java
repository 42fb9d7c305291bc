/*
 * Implements CurrencyDao's operations as SQL over the Currency table, and joins FavoriteCurrency
 * and CurrencySubscription for the list views. The constructor builds the write statements once:
 * an insert that replaces clashing rows, a delete and an update keyed on id, and a shared
 * delete-all. Each write method runs inside its own transaction, which commits only if no
 * exception escaped. Single-row reads run at once and return null when no row matches, while the
 * LiveData reads rerun their query whenever the invalidation tracker reports a write to a table
 * they read.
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

import com.evritix.cryptotrader.data.db.entities.Currency;
import com.evritix.cryptotrader.data.db.entities.NotificationsListCurrency;
import com.evritix.cryptotrader.data.db.entities.TrendingListCurrency;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CurrencyDao_Impl extends CurrencyDao {
  /**
   * The database that every statement, query and transaction here goes through.
   */
  private final RoomDatabase __db;

  /**
   * Turns a Currency into an INSERT OR REPLACE. A row that clashes with a stored one on a key or
   * unique column replaces it instead of failing the insert.
   */
  private final EntityInsertionAdapter __insertionAdapterOfCurrency;

  /**
   * Deletes by id only; the other fields of the Currency passed in play no part.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCurrency;

  /**
   * Rewrites all fourteen columns of the row whose id matches. OR ABORT makes a conflict fail the
   * statement instead of replacing another row.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfCurrency;

  /**
   * The single DELETE FROM Currency statement. deleteAll acquires it and hands it back, so it is
   * compiled once and then reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CurrencyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCurrency = new EntityInsertionAdapter<Currency>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 14 follow the column order listed here, and bind below must fill them
        // in that same order.
        return "INSERT OR REPLACE INTO `Currency`(`id`,`name`,`symbol`,`rank`,`price_usd`,`price_btc`,`usd_volume_24h`,`market_cap_usd`,`available_supply`,`total_supply`,`percent_change_1h`,`percent_change_24h`,`percent_change_7d`,`last_updated`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Currency value) {
        // Each getter result is bound at its column's index. A null result is bound as SQL NULL
        // instead of being passed to bindString.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getSymbol() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSymbol());
        }
        // Rank, the prices, the supplies and the percentage changes are all bound as strings, the
        // same way the names are.
        if (value.getRank() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRank());
        }
        if (value.getPrice_usd() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPrice_usd());
        }
        if (value.getPrice_btc() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPrice_btc());
        }
        if (value.getUsd_volume_24h() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUsd_volume_24h());
        }
        if (value.getMarket_cap_usd() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMarket_cap_usd());
        }
        if (value.getAvailable_supply() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAvailable_supply());
        }
        if (value.getTotal_supply() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTotal_supply());
        }
        if (value.getPercent_change_1h() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPercent_change_1h());
        }
        if (value.getPercent_change_24h() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPercent_change_24h());
        }
        if (value.getPercent_change_7d() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPercent_change_7d());
        }
        if (value.getLast_updated() == null) {
          stmt.bindNull(14);
        } else {
          // Index 14 is the last placeholder. A new column needs a new index here as well as in
          // the query above.
          stmt.bindString(14, value.getLast_updated());
        }
      }
    };
    this.__deletionAdapterOfCurrency = new EntityDeletionOrUpdateAdapter<Currency>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so any two Currency objects with the same id delete the same row.
        return "DELETE FROM `Currency` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Currency value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfCurrency = new EntityDeletionOrUpdateAdapter<Currency>(__db) {
      @Override
      public String createQuery() {
        // Fifteen placeholders: 1 to 14 set the new values and 15 selects the row. bind fills both
        // 1 and 15 from getId, so this statement never changes a row's id.
        return "UPDATE OR ABORT `Currency` SET `id` = ?,`name` = ?,`symbol` = ?,`rank` = ?,`price_usd` = ?,`price_btc` = ?,`usd_volume_24h` = ?,`market_cap_usd` = ?,`available_supply` = ?,`total_supply` = ?,`percent_change_1h` = ?,`percent_change_24h` = ?,`percent_change_7d` = ?,`last_updated` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Currency value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getSymbol() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSymbol());
        }
        if (value.getRank() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRank());
        }
        if (value.getPrice_usd() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPrice_usd());
        }
        if (value.getPrice_btc() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPrice_btc());
        }
        if (value.getUsd_volume_24h() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUsd_volume_24h());
        }
        if (value.getMarket_cap_usd() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMarket_cap_usd());
        }
        if (value.getAvailable_supply() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAvailable_supply());
        }
        if (value.getTotal_supply() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTotal_supply());
        }
        if (value.getPercent_change_1h() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPercent_change_1h());
        }
        if (value.getPercent_change_24h() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPercent_change_24h());
        }
        if (value.getPercent_change_7d() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPercent_change_7d());
        }
        if (value.getLast_updated() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLast_updated());
        }
        // Binds the WHERE id. A null id matches no row, because = NULL is never true in SQL.
        if (value.getId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every Currency row is removed.
        final String _query = "DELETE FROM Currency";
        return _query;
      }
    };
  }

  @Override
  public void insert(List<Currency> currencies) {
    // Starting the transaction before the adapter runs makes the whole list one unit. If any
    // insert throws, setTransactionSuccessful is skipped and endTransaction rolls back the rows
    // already written. Example: if the third of five inserts fails, none of the five remain.
    __db.beginTransaction();
    try {
      // Binds and runs the statement once per element. An empty list inserts nothing but still
      // commits.
      __insertionAdapterOfCurrency.insert(currencies);
      __db.setTransactionSuccessful();
    } finally {
      // Runs after success and after an exception alike, so the transaction is always ended.
      __db.endTransaction();
    }
  }

  @Override
  public void insert(Currency... currencies) {
    __db.beginTransaction();
    try {
      // Same as the list form, one execution per vararg. A call with no arguments commits an empty
      // transaction.
      __insertionAdapterOfCurrency.insert(currencies);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Currency... currencies) {
    __db.beginTransaction();
    try {
      // Runs the UPDATE once per element, matched on its id. A Currency whose id is not stored
      // changes no row and raises no error, so unlike insert this never adds currencies.
      __updateAdapterOfCurrency.handleMultiple(currencies);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Currency... currencies) {
    __db.beginTransaction();
    try {
      // Each element removes at most the row with its id. Ids that are not stored are passed over
      // without error.
      __deletionAdapterOfCurrency.handleMultiple(currencies);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAndInsert(List<Currency> currencies) {
    __db.beginTransaction();
    try {
      // Runs CurrencyDao's own clearAndInsert body inside one transaction. Everything it writes
      // commits together, or is all rolled back if it throws.
      super.clearAndInsert(currencies);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is acquired before the transaction and handed back in finally, after
    // endTransaction, so it is returned even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows that executeUpdateDelete returns is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Handing the statement back lets the next deleteAll reuse the compiled statement.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Currency>> loadAll() {
    final String _sql = "SELECT * FROM Currency";
    // Built once when loadAll is called and reused by every recompute. The query takes no
    // arguments, hence the 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Currency>>() {
      // Created on the first compute and then kept, so each LiveData registers only one observer.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Currency> compute() {
        // Registration happens inside compute rather than when the object is created, so nothing
        // is registered until ComputableLiveData first computes.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("Currency") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // A write to Currency asks ComputableLiveData to run compute again, which produces
              // the new list.
              invalidate();
            }
          };
          // The tracker holds the observer only weakly, so the registration does not keep this
          // LiveData reachable.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // ComputableLiveData runs compute on a background executor, so this query does not block
        // the main thread.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Each column position is looked up by name once per query. getColumnIndexOrThrow throws
          // IllegalArgumentException for a missing column before any row is read.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfSymbol = _cursor.getColumnIndexOrThrow("symbol");
          final int _cursorIndexOfRank = _cursor.getColumnIndexOrThrow("rank");
          final int _cursorIndexOfPriceUsd = _cursor.getColumnIndexOrThrow("price_usd");
          final int _cursorIndexOfPriceBtc = _cursor.getColumnIndexOrThrow("price_btc");
          final int _cursorIndexOfUsdVolume24h = _cursor.getColumnIndexOrThrow("usd_volume_24h");
          final int _cursorIndexOfMarketCapUsd = _cursor.getColumnIndexOrThrow("market_cap_usd");
          final int _cursorIndexOfAvailableSupply = _cursor.getColumnIndexOrThrow("available_supply");
          final int _cursorIndexOfTotalSupply = _cursor.getColumnIndexOrThrow("total_supply");
          final int _cursorIndexOfPercentChange1h = _cursor.getColumnIndexOrThrow("percent_change_1h");
          final int _cursorIndexOfPercentChange24h = _cursor.getColumnIndexOrThrow("percent_change_24h");
          final int _cursorIndexOfPercentChange7d = _cursor.getColumnIndexOrThrow("percent_change_7d");
          final int _cursorIndexOfLastUpdated = _cursor.getColumnIndexOrThrow("last_updated");
          // getCount sizes the list in advance. An empty table gives an empty list, never null.
          final List<Currency> _result = new ArrayList<Currency>(_cursor.getCount());
          // One Currency per row, filled through its setters. The rows come in whatever order
          // SQLite returns them, because the query has no ORDER BY.
          while(_cursor.moveToNext()) {
            final Currency _item;
            _item = new Currency();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpSymbol;
            _tmpSymbol = _cursor.getString(_cursorIndexOfSymbol);
            _item.setSymbol(_tmpSymbol);
            final String _tmpRank;
            _tmpRank = _cursor.getString(_cursorIndexOfRank);
            _item.setRank(_tmpRank);
            final String _tmpPriceUsd;
            _tmpPriceUsd = _cursor.getString(_cursorIndexOfPriceUsd);
            _item.setPrice_usd(_tmpPriceUsd);
            final String _tmpPriceBtc;
            _tmpPriceBtc = _cursor.getString(_cursorIndexOfPriceBtc);
            _item.setPrice_btc(_tmpPriceBtc);
            final String _tmpUsdVolume24h;
            _tmpUsdVolume24h = _cursor.getString(_cursorIndexOfUsdVolume24h);
            _item.setUsd_volume_24h(_tmpUsdVolume24h);
            final String _tmpMarketCapUsd;
            _tmpMarketCapUsd = _cursor.getString(_cursorIndexOfMarketCapUsd);
            _item.setMarket_cap_usd(_tmpMarketCapUsd);
            final String _tmpAvailableSupply;
            _tmpAvailableSupply = _cursor.getString(_cursorIndexOfAvailableSupply);
            _item.setAvailable_supply(_tmpAvailableSupply);
            final String _tmpTotalSupply;
            _tmpTotalSupply = _cursor.getString(_cursorIndexOfTotalSupply);
            _item.setTotal_supply(_tmpTotalSupply);
            final String _tmpPercentChange1h;
            _tmpPercentChange1h = _cursor.getString(_cursorIndexOfPercentChange1h);
            _item.setPercent_change_1h(_tmpPercentChange1h);
            final String _tmpPercentChange24h;
            _tmpPercentChange24h = _cursor.getString(_cursorIndexOfPercentChange24h);
            _item.setPercent_change_24h(_tmpPercentChange24h);
            final String _tmpPercentChange7d;
            _tmpPercentChange7d = _cursor.getString(_cursorIndexOfPercentChange7d);
            _item.setPercent_change_7d(_tmpPercentChange7d);
            final String _tmpLastUpdated;
            _tmpLastUpdated = _cursor.getString(_cursorIndexOfLastUpdated);
            _item.setLast_updated(_tmpLastUpdated);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if building an item throws, but the statement stays acquired
          // because the next recompute needs it.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query returns to Room's pool only when this object is garbage-collected, since every
        // recompute reuses it until then.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public Currency getCurrency(String id) {
    // LIMIT 1 returns at most one row even if several rows share the id.
    final String _sql = "SELECT * FROM Currency WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL, which matches no row, so the method then returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Runs synchronously on the caller's thread, unlike the LiveData queries, and reads the result
    // straight from the cursor.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfSymbol = _cursor.getColumnIndexOrThrow("symbol");
      final int _cursorIndexOfRank = _cursor.getColumnIndexOrThrow("rank");
      final int _cursorIndexOfPriceUsd = _cursor.getColumnIndexOrThrow("price_usd");
      final int _cursorIndexOfPriceBtc = _cursor.getColumnIndexOrThrow("price_btc");
      final int _cursorIndexOfUsdVolume24h = _cursor.getColumnIndexOrThrow("usd_volume_24h");
      final int _cursorIndexOfMarketCapUsd = _cursor.getColumnIndexOrThrow("market_cap_usd");
      final int _cursorIndexOfAvailableSupply = _cursor.getColumnIndexOrThrow("available_supply");
      final int _cursorIndexOfTotalSupply = _cursor.getColumnIndexOrThrow("total_supply");
      final int _cursorIndexOfPercentChange1h = _cursor.getColumnIndexOrThrow("percent_change_1h");
      final int _cursorIndexOfPercentChange24h = _cursor.getColumnIndexOrThrow("percent_change_24h");
      final int _cursorIndexOfPercentChange7d = _cursor.getColumnIndexOrThrow("percent_change_7d");
      final int _cursorIndexOfLastUpdated = _cursor.getColumnIndexOrThrow("last_updated");
      final Currency _result;
      // moveToFirst is false when nothing matched, which leaves the result null for the caller.
      if(_cursor.moveToFirst()) {
        _result = new Currency();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpSymbol;
        _tmpSymbol = _cursor.getString(_cursorIndexOfSymbol);
        _result.setSymbol(_tmpSymbol);
        final String _tmpRank;
        _tmpRank = _cursor.getString(_cursorIndexOfRank);
        _result.setRank(_tmpRank);
        final String _tmpPriceUsd;
        _tmpPriceUsd = _cursor.getString(_cursorIndexOfPriceUsd);
        _result.setPrice_usd(_tmpPriceUsd);
        final String _tmpPriceBtc;
        _tmpPriceBtc = _cursor.getString(_cursorIndexOfPriceBtc);
        _result.setPrice_btc(_tmpPriceBtc);
        final String _tmpUsdVolume24h;
        _tmpUsdVolume24h = _cursor.getString(_cursorIndexOfUsdVolume24h);
        _result.setUsd_volume_24h(_tmpUsdVolume24h);
        final String _tmpMarketCapUsd;
        _tmpMarketCapUsd = _cursor.getString(_cursorIndexOfMarketCapUsd);
        _result.setMarket_cap_usd(_tmpMarketCapUsd);
        final String _tmpAvailableSupply;
        _tmpAvailableSupply = _cursor.getString(_cursorIndexOfAvailableSupply);
        _result.setAvailable_supply(_tmpAvailableSupply);
        final String _tmpTotalSupply;
        _tmpTotalSupply = _cursor.getString(_cursorIndexOfTotalSupply);
        _result.setTotal_supply(_tmpTotalSupply);
        final String _tmpPercentChange1h;
        _tmpPercentChange1h = _cursor.getString(_cursorIndexOfPercentChange1h);
        _result.setPercent_change_1h(_tmpPercentChange1h);
        final String _tmpPercentChange24h;
        _tmpPercentChange24h = _cursor.getString(_cursorIndexOfPercentChange24h);
        _result.setPercent_change_24h(_tmpPercentChange24h);
        final String _tmpPercentChange7d;
        _tmpPercentChange7d = _cursor.getString(_cursorIndexOfPercentChange7d);
        _result.setPercent_change_7d(_tmpPercentChange7d);
        final String _tmpLastUpdated;
        _tmpLastUpdated = _cursor.getString(_cursorIndexOfLastUpdated);
        _result.setLast_updated(_tmpLastUpdated);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // This statement serves one query only, so it is released right after the cursor is closed,
      // in the same finally block.
      _statement.release();
    }
  }

  @Override
  public LiveData<Currency> loadCurrency(String id) {
    // The same single-row query as getCurrency, but the id is bound once here and every recompute
    // reuses the bound statement.
    final String _sql = "SELECT * FROM Currency WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return new ComputableLiveData<Currency>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected Currency compute() {
        if (_observer == null) {
          // Watches the whole Currency table, so a write to any currency, not just this id, reruns
          // the query.
          _observer = new InvalidationTracker.Observer("Currency") {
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
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfSymbol = _cursor.getColumnIndexOrThrow("symbol");
          final int _cursorIndexOfRank = _cursor.getColumnIndexOrThrow("rank");
          final int _cursorIndexOfPriceUsd = _cursor.getColumnIndexOrThrow("price_usd");
          final int _cursorIndexOfPriceBtc = _cursor.getColumnIndexOrThrow("price_btc");
          final int _cursorIndexOfUsdVolume24h = _cursor.getColumnIndexOrThrow("usd_volume_24h");
          final int _cursorIndexOfMarketCapUsd = _cursor.getColumnIndexOrThrow("market_cap_usd");
          final int _cursorIndexOfAvailableSupply = _cursor.getColumnIndexOrThrow("available_supply");
          final int _cursorIndexOfTotalSupply = _cursor.getColumnIndexOrThrow("total_supply");
          final int _cursorIndexOfPercentChange1h = _cursor.getColumnIndexOrThrow("percent_change_1h");
          final int _cursorIndexOfPercentChange24h = _cursor.getColumnIndexOrThrow("percent_change_24h");
          final int _cursorIndexOfPercentChange7d = _cursor.getColumnIndexOrThrow("percent_change_7d");
          final int _cursorIndexOfLastUpdated = _cursor.getColumnIndexOrThrow("last_updated");
          final Currency _result;
          // When the row is missing, or is deleted later, compute returns null, so observers
          // receive null instead of the previous currency.
          if(_cursor.moveToFirst()) {
            _result = new Currency();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _result.setName(_tmpName);
            final String _tmpSymbol;
            _tmpSymbol = _cursor.getString(_cursorIndexOfSymbol);
            _result.setSymbol(_tmpSymbol);
            final String _tmpRank;
            _tmpRank = _cursor.getString(_cursorIndexOfRank);
            _result.setRank(_tmpRank);
            final String _tmpPriceUsd;
            _tmpPriceUsd = _cursor.getString(_cursorIndexOfPriceUsd);
            _result.setPrice_usd(_tmpPriceUsd);
            final String _tmpPriceBtc;
            _tmpPriceBtc = _cursor.getString(_cursorIndexOfPriceBtc);
            _result.setPrice_btc(_tmpPriceBtc);
            final String _tmpUsdVolume24h;
            _tmpUsdVolume24h = _cursor.getString(_cursorIndexOfUsdVolume24h);
            _result.setUsd_volume_24h(_tmpUsdVolume24h);
            final String _tmpMarketCapUsd;
            _tmpMarketCapUsd = _cursor.getString(_cursorIndexOfMarketCapUsd);
            _result.setMarket_cap_usd(_tmpMarketCapUsd);
            final String _tmpAvailableSupply;
            _tmpAvailableSupply = _cursor.getString(_cursorIndexOfAvailableSupply);
            _result.setAvailable_supply(_tmpAvailableSupply);
            final String _tmpTotalSupply;
            _tmpTotalSupply = _cursor.getString(_cursorIndexOfTotalSupply);
            _result.setTotal_supply(_tmpTotalSupply);
            final String _tmpPercentChange1h;
            _tmpPercentChange1h = _cursor.getString(_cursorIndexOfPercentChange1h);
            _result.setPercent_change_1h(_tmpPercentChange1h);
            final String _tmpPercentChange24h;
            _tmpPercentChange24h = _cursor.getString(_cursorIndexOfPercentChange24h);
            _result.setPercent_change_24h(_tmpPercentChange24h);
            final String _tmpPercentChange7d;
            _tmpPercentChange7d = _cursor.getString(_cursorIndexOfPercentChange7d);
            _result.setPercent_change_7d(_tmpPercentChange7d);
            final String _tmpLastUpdated;
            _tmpLastUpdated = _cursor.getString(_cursorIndexOfLastUpdated);
            _result.setLast_updated(_tmpLastUpdated);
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
        // Released on collection, for the same reason as in loadAll.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<TrendingListCurrency>> loadAllTrendingListCurrencies() {
    // The LEFT JOINs keep every Currency row, even one with no FavoriteCurrency or
    // CurrencySubscription row. Only these six columns are read, so the other Currency fields stay
    // unset on each item.
    final String _sql = "SELECT Currency.id, Currency.name, Currency.price_usd, Currency.percent_change_24h, FavoriteCurrency.favorite, CurrencySubscription.subscribed FROM Currency LEFT JOIN FavoriteCurrency ON FavoriteCurrency.id = Currency.id LEFT JOIN CurrencySubscription ON CurrencySubscription.currencyId = Currency.id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<TrendingListCurrency>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<TrendingListCurrency> compute() {
        if (_observer == null) {
          // Watches all three joined tables, so marking a favorite or changing a subscription
          // reruns the list just as a price change does.
          _observer = new InvalidationTracker.Observer("Currency","FavoriteCurrency","CurrencySubscription") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // The joined columns are found by their bare names. Each name appears only once in the
          // select list, so the lookups cannot pick the wrong table's column.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfPriceUsd = _cursor.getColumnIndexOrThrow("price_usd");
          final int _cursorIndexOfPercentChange24h = _cursor.getColumnIndexOrThrow("percent_change_24h");
          final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
          final int _cursorIndexOfSubscribed = _cursor.getColumnIndexOrThrow("subscribed");
          final List<TrendingListCurrency> _result = new ArrayList<TrendingListCurrency>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TrendingListCurrency _item;
            _item = new TrendingListCurrency();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpPriceUsd;
            _tmpPriceUsd = _cursor.getString(_cursorIndexOfPriceUsd);
            _item.setPriceUsd(_tmpPriceUsd);
            final String _tmpPercentChange24h;
            _tmpPercentChange24h = _cursor.getString(_cursorIndexOfPercentChange24h);
            _item.setPercentChange24h(_tmpPercentChange24h);
            final boolean _tmpFavorite;
            final int _tmp_favorite;
            // For a currency without a FavoriteCurrency row the join yields NULL, which getInt on
            // an SQLite cursor reads as 0, so the flag comes out false. The same holds for
            // subscribed below.
            _tmp_favorite = _cursor.getInt(_cursorIndexOfFavorite);
            // Any nonzero value means true.
            _tmpFavorite = _tmp_favorite != 0;
            _item.setFavorite(_tmpFavorite);
            final boolean _tmpSubscribed;
            final int _tmp_subscribed;
            _tmp_subscribed = _cursor.getInt(_cursorIndexOfSubscribed);
            _tmpSubscribed = _tmp_subscribed != 0;
            _item.setSubscribed(_tmpSubscribed);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released on collection, like the other LiveData queries.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<TrendingListCurrency>> loadAllFavorites() {
    // WHERE FavoriteCurrency.favorite keeps only rows whose flag is nonzero. The NULL of a
    // currency without a favorite row fails that test, so here the first LEFT JOIN filters like an
    // inner join. Rows come in ascending orderPosition.
    final String _sql = "SELECT Currency.id, Currency.name, Currency.price_usd, Currency.percent_change_24h, FavoriteCurrency.favorite, CurrencySubscription.subscribed FROM Currency LEFT JOIN FavoriteCurrency ON FavoriteCurrency.id = Currency.id LEFT JOIN CurrencySubscription ON CurrencySubscription.currencyId = Currency.id WHERE FavoriteCurrency.favorite ORDER BY FavoriteCurrency.orderPosition ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<TrendingListCurrency>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<TrendingListCurrency> compute() {
        if (_observer == null) {
          // Also watches CurrencySubscription, whose flag is read for each favorite, so toggling a
          // subscription reruns this list too.
          _observer = new InvalidationTracker.Observer("Currency","FavoriteCurrency","CurrencySubscription") {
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
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfPriceUsd = _cursor.getColumnIndexOrThrow("price_usd");
          final int _cursorIndexOfPercentChange24h = _cursor.getColumnIndexOrThrow("percent_change_24h");
          final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
          final int _cursorIndexOfSubscribed = _cursor.getColumnIndexOrThrow("subscribed");
          // An empty list when no currency is marked favorite.
          final List<TrendingListCurrency> _result = new ArrayList<TrendingListCurrency>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TrendingListCurrency _item;
            _item = new TrendingListCurrency();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpPriceUsd;
            _tmpPriceUsd = _cursor.getString(_cursorIndexOfPriceUsd);
            _item.setPriceUsd(_tmpPriceUsd);
            final String _tmpPercentChange24h;
            _tmpPercentChange24h = _cursor.getString(_cursorIndexOfPercentChange24h);
            _item.setPercentChange24h(_tmpPercentChange24h);
            final boolean _tmpFavorite;
            final int _tmp_favorite;
            _tmp_favorite = _cursor.getInt(_cursorIndexOfFavorite);
            _tmpFavorite = _tmp_favorite != 0;
            _item.setFavorite(_tmpFavorite);
            final boolean _tmpSubscribed;
            final int _tmp_subscribed;
            _tmp_subscribed = _cursor.getInt(_cursorIndexOfSubscribed);
            _tmpSubscribed = _tmp_subscribed != 0;
            _item.setSubscribed(_tmpSubscribed);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released on collection, like the other LiveData queries.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public TrendingListCurrency getTrendingListCurrency(String id) {
    // The trending-list join narrowed to one id and read once. The result is null when the id is
    // not in Currency, even if it has a favorite or subscription row, because Currency drives the
    // join.
    final String _sql = "SELECT Currency.id, Currency.name, Currency.price_usd, Currency.percent_change_24h, FavoriteCurrency.favorite, CurrencySubscription.subscribed FROM Currency LEFT JOIN FavoriteCurrency ON FavoriteCurrency.id = Currency.id LEFT JOIN CurrencySubscription ON CurrencySubscription.currencyId = Currency.id WHERE Currency.id = ? LIMIT 1";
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
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPriceUsd = _cursor.getColumnIndexOrThrow("price_usd");
      final int _cursorIndexOfPercentChange24h = _cursor.getColumnIndexOrThrow("percent_change_24h");
      final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
      final int _cursorIndexOfSubscribed = _cursor.getColumnIndexOrThrow("subscribed");
      final TrendingListCurrency _result;
      // A match with no favorite or subscription row still gives an item, with both flags false.
      if(_cursor.moveToFirst()) {
        _result = new TrendingListCurrency();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpPriceUsd;
        _tmpPriceUsd = _cursor.getString(_cursorIndexOfPriceUsd);
        _result.setPriceUsd(_tmpPriceUsd);
        final String _tmpPercentChange24h;
        _tmpPercentChange24h = _cursor.getString(_cursorIndexOfPercentChange24h);
        _result.setPercentChange24h(_tmpPercentChange24h);
        final boolean _tmpFavorite;
        final int _tmp_favorite;
        _tmp_favorite = _cursor.getInt(_cursorIndexOfFavorite);
        _tmpFavorite = _tmp_favorite != 0;
        _result.setFavorite(_tmpFavorite);
        final boolean _tmpSubscribed;
        final int _tmp_subscribed;
        _tmp_subscribed = _cursor.getInt(_cursorIndexOfSubscribed);
        _tmpSubscribed = _tmp_subscribed != 0;
        _result.setSubscribed(_tmpSubscribed);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right away, since no LiveData reuses this statement.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<NotificationsListCurrency>> loadAllNotificationsListCurrencies() {
    // CurrencySubscription drives this join, so the list has one row per subscription. A
    // subscription whose currency is not stored still appears, with id and name NULL.
    final String _sql = "SELECT Currency.id, Currency.name, CurrencySubscription.subscribed FROM CurrencySubscription LEFT JOIN Currency ON Currency.id = CurrencySubscription.currencyId ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<NotificationsListCurrency>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<NotificationsListCurrency> compute() {
        if (_observer == null) {
          // Watches both tables, so a new subscription or an updated currency name reruns the
          // list.
          _observer = new InvalidationTracker.Observer("CurrencySubscription","Currency") {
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
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfSubscribed = _cursor.getColumnIndexOrThrow("subscribed");
          final List<NotificationsListCurrency> _result = new ArrayList<NotificationsListCurrency>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NotificationsListCurrency _item;
            _item = new NotificationsListCurrency();
            final String _tmpId;
            // id is Currency.id rather than CurrencySubscription.currencyId, so it is null for a
            // subscription whose currency is missing.
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final boolean _tmpSubscribed;
            final int _tmp_subscribed;
            // subscribed comes from the driving table, so it is that subscription row's own value
            // and not a gap left by the join.
            _tmp_subscribed = _cursor.getInt(_cursorIndexOfSubscribed);
            _tmpSubscribed = _tmp_subscribed != 0;
            _item.setSubscribed(_tmpSubscribed);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released on collection, like the other LiveData queries.
        _statement.release();
      }
    }.getLiveData();
  }
}

/*
 * Implements AppDatabase for Room. createOpenHelper builds the SQLite open helper, whose callback
 * creates, drops and checks the four tables. createInvalidationTracker lists the same tables for
 * change observation, and clearAllTables empties them in one transaction. Each DAO getter builds
 * its implementation lazily once and caches it in a volatile field shared across threads. The
 * table names and columns are written out separately in createAllTables, validateMigration,
 * dropAllTables, the tracker and clearAllTables, so all of them must agree.
 */
package com.evritix.cryptotrader.data.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.evritix.cryptotrader.data.db.dao.CurrencyDao;
import com.evritix.cryptotrader.data.db.dao.CurrencyDao_Impl;
import com.evritix.cryptotrader.data.db.dao.CurrencySubscriptionDao;
import com.evritix.cryptotrader.data.db.dao.CurrencySubscriptionDao_Impl;
import com.evritix.cryptotrader.data.db.dao.FavoriteCurrencyDao;
import com.evritix.cryptotrader.data.db.dao.FavoriteCurrencyDao_Impl;
import com.evritix.cryptotrader.data.db.dao.TotalCapDao;
import com.evritix.cryptotrader.data.db.dao.TotalCapDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public class AppDatabase_Impl extends AppDatabase{
	// Cached DAO instances. They are volatile so that a thread reading a non-null value without
	// the lock also sees a fully built object, as the double-checked locking below requires.
	private volatile CurrencyDao _currencyDao;

	private volatile TotalCapDao _totalCapDao;

	private volatile FavoriteCurrencyDao _favoriteCurrencyDao;

	private volatile CurrencySubscriptionDao _currencySubscriptionDao;

	@Override
	protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
		// Delegate(1) carries schema version 1. The first of the two strings after the delegate is
		// the same value that createAllTables inserts into room_master_table.
		final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
			@Override
			public void createAllTables(SupportSQLiteDatabase _db) {
				// Column types and NOT NULL flags here must agree with the TableInfo expected in
				// validateMigration. For example, Currency.id is TEXT NOT NULL and primary key in
				// both. Every Currency column is TEXT, so numeric fields such as price_usd are
				// stored as strings.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `Currency` (`id` TEXT NOT NULL, `name` TEXT, `symbol` TEXT, `rank` TEXT, `price_usd` TEXT, `price_btc` TEXT, `usd_volume_24h` TEXT, `market_cap_usd` TEXT, `available_supply` TEXT, `total_supply` TEXT, `percent_change_1h` TEXT, `percent_change_24h` TEXT, `percent_change_7d` TEXT, `last_updated` TEXT, PRIMARY KEY(`id`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `TotalCap` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `value` REAL, `updateTime` INTEGER)");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `FavoriteCurrency` (`id` TEXT NOT NULL, `favorite` INTEGER NOT NULL, `orderPosition` INTEGER NOT NULL, PRIMARY KEY(`id`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `CurrencySubscription` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `currencyId` TEXT NOT NULL, `uuid` TEXT, `subscriptionType` TEXT, `subscribed` INTEGER NOT NULL)");
				// The unique index allows at most one subscription row per currencyId. Unlike the
				// tables, this statement has no IF NOT EXISTS, so running it against a database
				// that already has the index fails.
				_db.execSQL("CREATE UNIQUE INDEX `index_CurrencySubscription_currencyId` ON `CurrencySubscription` (`currencyId`)");
				// room_master_table keeps one row with fixed id 42. INSERT OR REPLACE overwrites
				// that row instead of adding a second one when it is written again.
				_db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				_db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"7b80a8e510bbd6ae3427adc35bcf3e6f\")");
			}

			@Override
			public void dropAllTables(SupportSQLiteDatabase _db) {
				// Only the four entity tables are dropped; room_master_table is left in place.
				_db.execSQL("DROP TABLE IF EXISTS `Currency`");
				_db.execSQL("DROP TABLE IF EXISTS `TotalCap`");
				_db.execSQL("DROP TABLE IF EXISTS `FavoriteCurrency`");
				_db.execSQL("DROP TABLE IF EXISTS `CurrencySubscription`");
			}

			@Override
			protected void onCreate(SupportSQLiteDatabase _db) {
				// Forwards creation to each registered callback in list order; a null list means
				// there are none.
				if (mCallbacks != null) {
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
						mCallbacks.get(_i).onCreate(_db);
					}
				}
			}

			@Override
			public void onOpen(SupportSQLiteDatabase _db) {
				// mDatabase is set first, then the invalidation tracker is initialized on this
				// connection, and only then do the callbacks run, so they see an open database
				// with change tracking in place.
				mDatabase = _db;
				internalInitInvalidationTracker(_db);
				if (mCallbacks != null) {
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
						mCallbacks.get(_i).onOpen(_db);
					}
				}
			}

			@Override
			protected void validateMigration(SupportSQLiteDatabase _db) {
				// For each table this builds the expected TableInfo and compares it with what
				// TableInfo.read finds in the database; any difference throws
				// IllegalStateException showing both. In each Column, the boolean is NOT NULL and
				// the last int is the primary-key position: 1 for id, 0 for columns outside the
				// key.
				final HashMap<String, TableInfo.Column> _columnsCurrency = new HashMap<String, TableInfo.Column>(14);
				_columnsCurrency.put("id", new TableInfo.Column("id", "TEXT", true, 1));
				_columnsCurrency.put("name", new TableInfo.Column("name", "TEXT", false, 0));
				_columnsCurrency.put("symbol", new TableInfo.Column("symbol", "TEXT", false, 0));
				_columnsCurrency.put("rank", new TableInfo.Column("rank", "TEXT", false, 0));
				_columnsCurrency.put("price_usd", new TableInfo.Column("price_usd", "TEXT", false, 0));
				_columnsCurrency.put("price_btc", new TableInfo.Column("price_btc", "TEXT", false, 0));
				_columnsCurrency.put("usd_volume_24h", new TableInfo.Column("usd_volume_24h", "TEXT", false, 0));
				_columnsCurrency.put("market_cap_usd", new TableInfo.Column("market_cap_usd", "TEXT", false, 0));
				_columnsCurrency.put("available_supply", new TableInfo.Column("available_supply", "TEXT", false, 0));
				_columnsCurrency.put("total_supply", new TableInfo.Column("total_supply", "TEXT", false, 0));
				_columnsCurrency.put("percent_change_1h", new TableInfo.Column("percent_change_1h", "TEXT", false, 0));
				_columnsCurrency.put("percent_change_24h", new TableInfo.Column("percent_change_24h", "TEXT", false, 0));
				_columnsCurrency.put("percent_change_7d", new TableInfo.Column("percent_change_7d", "TEXT", false, 0));
				_columnsCurrency.put("last_updated", new TableInfo.Column("last_updated", "TEXT", false, 0));
				final HashSet<TableInfo.ForeignKey> _foreignKeysCurrency = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesCurrency = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoCurrency = new TableInfo("Currency", _columnsCurrency, _foreignKeysCurrency, _indicesCurrency);
				final TableInfo _existingCurrency = TableInfo.read(_db, "Currency");
				// A single renamed column, changed type or changed nullability makes the two
				// TableInfo values unequal and stops the open here.
				if (! _infoCurrency.equals(_existingCurrency)) {
					throw new IllegalStateException("Migration didn't properly handle Currency(com.evritix.cryptotrader.data.db.entities.Currency).\n"
							+ " Expected:\n" + _infoCurrency + "\n"
							+ " Found:\n" + _existingCurrency);
				}
				// TotalCap expects value as nullable REAL and updateTime as nullable INTEGER,
				// matching its CREATE statement.
				final HashMap<String, TableInfo.Column> _columnsTotalCap = new HashMap<String, TableInfo.Column>(3);
				_columnsTotalCap.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
				_columnsTotalCap.put("value", new TableInfo.Column("value", "REAL", false, 0));
				_columnsTotalCap.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", false, 0));
				final HashSet<TableInfo.ForeignKey> _foreignKeysTotalCap = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesTotalCap = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoTotalCap = new TableInfo("TotalCap", _columnsTotalCap, _foreignKeysTotalCap, _indicesTotalCap);
				final TableInfo _existingTotalCap = TableInfo.read(_db, "TotalCap");
				if (! _infoTotalCap.equals(_existingTotalCap)) {
					throw new IllegalStateException("Migration didn't properly handle TotalCap(com.evritix.cryptotrader.data.db.entities.TotalCap).\n"
							+ " Expected:\n" + _infoTotalCap + "\n"
							+ " Found:\n" + _existingTotalCap);
				}
				final HashMap<String, TableInfo.Column> _columnsFavoriteCurrency = new HashMap<String, TableInfo.Column>(3);
				_columnsFavoriteCurrency.put("id", new TableInfo.Column("id", "TEXT", true, 1));
				// favorite and orderPosition are NOT NULL INTEGER, so every FavoriteCurrency row
				// must carry both.
				_columnsFavoriteCurrency.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0));
				_columnsFavoriteCurrency.put("orderPosition", new TableInfo.Column("orderPosition", "INTEGER", true, 0));
				final HashSet<TableInfo.ForeignKey> _foreignKeysFavoriteCurrency = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesFavoriteCurrency = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoFavoriteCurrency = new TableInfo("FavoriteCurrency", _columnsFavoriteCurrency, _foreignKeysFavoriteCurrency, _indicesFavoriteCurrency);
				final TableInfo _existingFavoriteCurrency = TableInfo.read(_db, "FavoriteCurrency");
				if (! _infoFavoriteCurrency.equals(_existingFavoriteCurrency)) {
					throw new IllegalStateException("Migration didn't properly handle FavoriteCurrency(com.evritix.cryptotrader.data.db.entities.FavoriteCurrency).\n"
							+ " Expected:\n" + _infoFavoriteCurrency + "\n"
							+ " Found:\n" + _existingFavoriteCurrency);
				}
				final HashMap<String, TableInfo.Column> _columnsCurrencySubscription = new HashMap<String, TableInfo.Column>(5);
				_columnsCurrencySubscription.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
				_columnsCurrencySubscription.put("currencyId", new TableInfo.Column("currencyId", "TEXT", true, 0));
				_columnsCurrencySubscription.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
				_columnsCurrencySubscription.put("subscriptionType", new TableInfo.Column("subscriptionType", "TEXT", false, 0));
				_columnsCurrencySubscription.put("subscribed", new TableInfo.Column("subscribed", "INTEGER", true, 0));
				final HashSet<TableInfo.ForeignKey> _foreignKeysCurrencySubscription = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesCurrencySubscription = new HashSet<TableInfo.Index>(1);
				// The expected shape includes the unique currencyId index, so it must be present
				// with the same name and uniqueness as the CREATE UNIQUE INDEX statement.
				_indicesCurrencySubscription.add(new TableInfo.Index("index_CurrencySubscription_currencyId", true, Arrays.asList("currencyId")));
				final TableInfo _infoCurrencySubscription = new TableInfo("CurrencySubscription", _columnsCurrencySubscription, _foreignKeysCurrencySubscription, _indicesCurrencySubscription);
				final TableInfo _existingCurrencySubscription = TableInfo.read(_db, "CurrencySubscription");
				if (! _infoCurrencySubscription.equals(_existingCurrencySubscription)) {
					throw new IllegalStateException("Migration didn't properly handle CurrencySubscription(com.evritix.cryptotrader.data.db.entities.CurrencySubscription).\n"
							+ " Expected:\n" + _infoCurrencySubscription + "\n"
							+ " Found:\n" + _existingCurrencySubscription);
				}
			}
		}, "7b80a8e510bbd6ae3427adc35bcf3e6f", "9106391944b3ce42e1d95b966fda7ce2");
		// The database name from the configuration and the callback above go to the factory held
		// by the configuration, which creates the actual helper.
		final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
				.name(configuration.name)
				.callback(_openCallback)
				.build();
		final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
		return _helper;
	}

	@Override
	protected InvalidationTracker createInvalidationTracker() {
		// Observers are notified only for tables named here, so a new entity table must be added
		// to this list as well.
		return new InvalidationTracker(this, "Currency","TotalCap","FavoriteCurrency","CurrencySubscription");
	}

	@Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes and the VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
    	// All four DELETE statements run in one transaction, so either every table is emptied or,
    	// if one statement fails, none is.
    	super.beginTransaction();
    	_db.execSQL("DELETE FROM `Currency`");
    	_db.execSQL("DELETE FROM `TotalCap`");
    	_db.execSQL("DELETE FROM `FavoriteCurrency`");
    	_db.execSQL("DELETE FROM `CurrencySubscription`");
    	super.setTransactionSuccessful();
    } finally {
    	// The finally block runs even after a failed delete. The full WAL checkpoint and VACUUM
    	// then shrink the file, and VACUUM is skipped while an outer transaction is still open,
    	// because SQLite rejects VACUUM inside a transaction.
    	super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

	@Override
	public CurrencyDao currencyDao() {
		// This is double-checked locking. The unlocked read is cheap once the field is set, and
		// the second null check inside synchronized stops two threads from each building a
		// CurrencyDao_Impl. The three getters below repeat the pattern, all locking on this
		// database.
		if (_currencyDao != null) {
			return _currencyDao;
		} else {
			synchronized(this) {
				if(_currencyDao == null) {
					_currencyDao = new CurrencyDao_Impl(this);
				}
				return _currencyDao;
			}
		}
	}

	@Override
	public TotalCapDao totalCapDao() {
		if (_totalCapDao != null) {
			return _totalCapDao;
		} else {
			synchronized(this) {
				if(_totalCapDao == null) {
					_totalCapDao = new TotalCapDao_Impl(this);
				}
				return _totalCapDao;
			}
		}
	}

	@Override
	public FavoriteCurrencyDao favoriteCurrencyDao() {
		if (_favoriteCurrencyDao != null) {
			return _favoriteCurrencyDao;
		} else {
			synchronized(this) {
				if(_favoriteCurrencyDao == null) {
					_favoriteCurrencyDao = new FavoriteCurrencyDao_Impl(this);
				}
				return _favoriteCurrencyDao;
			}
		}
	}

	@Override
	public CurrencySubscriptionDao currencySubscriptionDao() {
		if (_currencySubscriptionDao != null) {
			return _currencySubscriptionDao;
		} else {
			synchronized(this) {
				if(_currencySubscriptionDao == null) {
					_currencySubscriptionDao = new CurrencySubscriptionDao_Impl(this);
				}
				return _currencySubscriptionDao;
			}
		}
	}
}

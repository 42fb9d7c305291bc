/*
 * Declares the Room database over four entity tables and exposes one DAO accessor per table, which
 * AppDatabase_Impl implements. Converter is registered so that columns of type Date, BigDecimal
 * and integer list can be stored in SQLite.
 */
package com.evritix.cryptotrader.data.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;

import com.evritix.cryptotrader.data.db.dao.CurrencyDao;
import com.evritix.cryptotrader.data.db.dao.CurrencySubscriptionDao;
import com.evritix.cryptotrader.data.db.dao.FavoriteCurrencyDao;
import com.evritix.cryptotrader.data.db.dao.TotalCapDao;
import com.evritix.cryptotrader.data.db.entities.Currency;
import com.evritix.cryptotrader.data.db.entities.CurrencySubscription;
import com.evritix.cryptotrader.data.db.entities.FavoriteCurrency;
import com.evritix.cryptotrader.data.db.entities.TotalCap;

/**
 * Version 1 here matches the version handed to RoomOpenHelper.Delegate in AppDatabase_Impl. With
 * exportSchema false, no schema file is written at build time.
 */
@Database(entities = {Currency.class, TotalCap.class, FavoriteCurrency.class, CurrencySubscription.class},
		version = 1, exportSchema = false)
@TypeConverters({Converter.class})
public abstract class AppDatabase extends RoomDatabase{

	public abstract CurrencyDao currencyDao();
	public abstract TotalCapDao totalCapDao();
	public abstract FavoriteCurrencyDao favoriteCurrencyDao();
	public abstract CurrencySubscriptionDao currencySubscriptionDao();
}

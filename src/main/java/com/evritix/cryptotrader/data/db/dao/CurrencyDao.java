/*
 * Reads and writes the Currency table through Room, which supplies the bodies of the abstract
 * queries. clearAndInsert chains deleteAll and the list insert to swap the whole table in one
 * transaction. The joined queries combine each currency with the FavoriteCurrency and
 * CurrencySubscription rows that the other DAOs maintain. Room re-runs their LiveData results when
 * any of the tables they read changes.
 */
package com.evritix.cryptotrader.data.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Transaction;
import android.arch.persistence.room.Update;

import com.evritix.cryptotrader.data.db.entities.Currency;
import com.evritix.cryptotrader.data.db.entities.NotificationsListCurrency;
import com.evritix.cryptotrader.data.db.entities.TrendingListCurrency;

import java.util.List;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

@Dao
public abstract class CurrencyDao {
    @Query("SELECT * FROM Currency")
    public abstract LiveData<List<Currency>> loadAll();

    /**
     * Blocking lookup that runs on the caller's thread. A missing id gives null rather than an
     * exception.
     */
    @Query("SELECT * FROM Currency WHERE id = :id LIMIT 1")
    public abstract Currency getCurrency(String id);

    @Query("SELECT * FROM Currency WHERE id = :id LIMIT 1")
    public abstract LiveData<Currency> loadCurrency(String id);

    /**
     * REPLACE makes this an upsert: a currency whose key already exists overwrites the stored row
     * instead of failing the insert.
     */
    @Insert(onConflict = REPLACE)
    public abstract void insert(List<Currency> currencies);

    @Insert(onConflict = REPLACE)
    public abstract void insert(Currency... currencies);

    @Update
    public abstract void update(Currency... currencies);

    @Delete
    public abstract void delete(Currency... currencies);

    @Query("DELETE FROM Currency")
    public abstract void deleteAll();

    /**
     * Because this runs as one transaction, a failing insert also rolls back the delete, and the
     * old rows stay in place. Readers never see the table empty between the two steps.
     */
    @Transaction
    public void clearAndInsert(List<Currency> currencies){
        deleteAll();
        insert(currencies);
    }

    /**
     * The LEFT JOINs keep every currency, even one with no favorite or subscription row. For such
     * a currency the favorite and subscribed columns come back NULL.
     */
    @Query("SELECT " +
            "Currency.id, " +
            "Currency.name, " +
            "Currency.price_usd, " +
            "Currency.percent_change_24h, " +
            "FavoriteCurrency.favorite, " +
            "CurrencySubscription.subscribed " +
            "FROM Currency " +
            "LEFT JOIN FavoriteCurrency ON FavoriteCurrency.id = Currency.id " +
            "LEFT JOIN CurrencySubscription ON CurrencySubscription.currencyId = Currency.id")
    public abstract LiveData<List<TrendingListCurrency>> loadAllTrendingListCurrencies();

    /**
     * A currency with no FavoriteCurrency row has NULL in the WHERE column, so it is dropped along
     * with rows whose flag is false. Ordering uses the orderPosition that FavoriteCurrencyDao
     * keeps in sequence.
     */
    @Query("SELECT " +
            "Currency.id, " +
            "Currency.name, " +
            "Currency.price_usd, " +
            "Currency.percent_change_24h, " +
            "FavoriteCurrency.favorite, " +
            "CurrencySubscription.subscribed " +
            "FROM Currency " +
            "LEFT JOIN FavoriteCurrency ON FavoriteCurrency.id = Currency.id " +
            "LEFT JOIN CurrencySubscription ON CurrencySubscription.currencyId = Currency.id " +
            "WHERE FavoriteCurrency.favorite " +
            "ORDER BY FavoriteCurrency.orderPosition ASC")
    public abstract LiveData<List<TrendingListCurrency>> loadAllFavorites();

    @Query("SELECT " +
            "Currency.id, " +
            "Currency.name, " +
            "Currency.price_usd, " +
            "Currency.percent_change_24h, " +
            "FavoriteCurrency.favorite, " +
            "CurrencySubscription.subscribed " +
            "FROM Currency " +
            "LEFT JOIN FavoriteCurrency ON FavoriteCurrency.id = Currency.id " +
            "LEFT JOIN CurrencySubscription ON CurrencySubscription.currencyId = Currency.id " +
            "WHERE Currency.id = :id LIMIT 1")
    public abstract TrendingListCurrency getTrendingListCurrency(String id);

    /**
     * The query starts from CurrencySubscription, so it lists unsubscribed rows too. A
     * subscription whose currencyId matches no Currency still appears, with NULL id and name.
     */
    @Query("SELECT " +
            "Currency.id, " +
            "Currency.name, " +
            "CurrencySubscription.subscribed " +
            "FROM CurrencySubscription " +
            "LEFT JOIN Currency ON Currency.id = CurrencySubscription.currencyId ")
    public abstract LiveData<List<NotificationsListCurrency>> loadAllNotificationsListCurrencies();
}

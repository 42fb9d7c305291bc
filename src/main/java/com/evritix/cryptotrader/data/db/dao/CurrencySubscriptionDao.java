/*
 * Stores one subscription flag per currency through Room. Room implements the abstract queries,
 * and the concrete add and clearAndInsert chain them inside a transaction. Subscribing goes
 * through add, which creates or revives the row for a currencyId. unsubscribe only clears the flag
 * and leaves the row in place.
 */
package com.evritix.cryptotrader.data.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Transaction;
import android.arch.persistence.room.Update;

import com.evritix.cryptotrader.data.db.entities.CurrencySubscription;

import java.util.List;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

@Dao
public abstract class CurrencySubscriptionDao {

    @Insert(onConflict = REPLACE)
    public abstract void insert(CurrencySubscription... subscriptions);

    @Insert(onConflict = REPLACE)
    public abstract void insert(List<CurrencySubscription> subscriptions);

    @Delete
    public abstract void delete(CurrencySubscription... subscription);

    @Update
    public abstract void update(CurrencySubscription... subscription);

    @Transaction
    public void clearAndInsert(List<CurrencySubscription> subscriptions){
        deleteAll();
        insert(subscriptions);
    }

    /**
     * The read and the write share one transaction, so two concurrent calls cannot both see no row
     * and insert twice. An existing row keeps its id, uuid and subscriptionType, and only the flag
     * changes, because update matches rows on id.
     */
    @Transaction
    public void add(String currencyId) {
        CurrencySubscription subscription = getById(currencyId);

        if (subscription == null) {
            insert(new CurrencySubscription(currencyId, true));
        } else {
            subscription.setSubscribed(true);
            update(subscription);
        }
    }

    /**
     * The row survives with subscribed = 0. The notifications list still shows it, and a later add
     * flips the same row back on.
     */
    @Query("UPDATE CurrencySubscription " +
           "SET subscribed = 0 " +
           "WHERE currencyId = :currencyId")
    public abstract void unsubscribe(String currencyId);

    @Query("DELETE FROM CurrencySubscription")
    public abstract void deleteAll();

    @Query("SELECT * FROM CurrencySubscription WHERE currencyId = :id LIMIT 1")
    public abstract LiveData<CurrencySubscription> loadById(String id);

    @Query("SELECT * FROM CurrencySubscription WHERE currencyId = :id LIMIT 1")
    public abstract CurrencySubscription getById(String id);

    /**
     * GROUP BY currencyId collapses rows that share a currencyId, so each currency appears once.
     */
    @Query("SELECT * FROM CurrencySubscription GROUP BY currencyId")
    public abstract LiveData<List<CurrencySubscription>> loadAll();

}

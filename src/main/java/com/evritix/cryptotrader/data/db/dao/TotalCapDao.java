/*
 * Declares the Room access to the TotalCap table: an insert that replaces on conflict, a delete of
 * every row, and a delete-then-insert in one transaction. It also offers two single-row reads, one
 * observable and one blocking.
 */
package com.evritix.cryptotrader.data.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Transaction;

import com.evritix.cryptotrader.data.db.entities.TotalCap;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

@Dao
public abstract class TotalCapDao {

    /**
     * If a row with the same key already exists, the new row overwrites it.
     */
    @Insert(onConflict = REPLACE)
    public abstract void insert(TotalCap... totalCaps);

    @Query("DELETE FROM TotalCap")
    public abstract void deleteAll();

    /**
     * Keeps the table to the single latest row.
     */
    @Transaction
    public void clearAndInsert(TotalCap totalCap) {
        deleteAll();
        insert(totalCap);
    }

    /**
     * LIMIT 1 returns at most one row, and an empty table yields null.
     */
    @Query("SELECT * FROM TotalCap LIMIT 1")
    public abstract LiveData<TotalCap> load();

    @Query("SELECT * FROM TotalCap LIMIT 1")
    public abstract TotalCap getTotalCap();
}

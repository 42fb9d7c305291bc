/*
 * Keeps favorite currencies in a ranked list, stored as rows with an orderPosition, and keeps the
 * positions consistent. Each insert, delete or move is paired with a bulk UPDATE that shifts
 * neighbouring positions by one. The concrete methods run under @Transaction, so the shift and the
 * row change commit together, and readers such as CurrencyDao.loadAllFavorites sort by the result.
 */
package com.evritix.cryptotrader.data.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Transaction;
import android.arch.persistence.room.Update;

import com.evritix.cryptotrader.data.db.entities.FavoriteCurrency;

import java.util.List;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

@Dao
public abstract class FavoriteCurrencyDao {

    @Insert(onConflict = REPLACE)
    public abstract void insert(FavoriteCurrency... currencies);

    @Insert(onConflict = REPLACE)
    public abstract void insert(List<FavoriteCurrency> currencies);

    @Transaction
    public void clearAndInsert(List<FavoriteCurrency> currencies){
        deleteAll();
        insert(currencies);
    }

    @Update
    public abstract void update(FavoriteCurrency... currencies);

    /**
     * The shift makes room before the insert. With positions 0,1,2 and orderPosition 1, the old
     * rows 1 and 2 become 2 and 3, and the new row takes 1.
     */
    @Transaction
    public void add(String currencyId, int orderPosition) {
        FavoriteCurrency currency = new FavoriteCurrency(currencyId, true, orderPosition);
        moveItemsForward(orderPosition);
        insert(currency);
    }

    /**
     * Every existing position rises by one and the new favorite takes 0, so it lands at the top of
     * the list.
     */
    @Transaction
    public void add(String currencyId) {
        FavoriteCurrency currency = new FavoriteCurrency(currencyId, true, 0);
        moveAllItemsForward();
        insert(currency);
    }

    @Deprecated
    @Query("DELETE FROM FavoriteCurrency WHERE id = :id")
    public abstract void delete(String id);

    /**
     * Positions above the removed one drop by one to close the gap. Deleting position 1 from 0..3
     * turns 2 and 3 into 1 and 2. The position comes from the passed object, not from the
     * database.
     */
    @Transaction
    public void delete(FavoriteCurrency currency){
        delete(currency.getId());
        moveItemsBackward(currency.getOrderPosition() + 1);
    }

    @Query("DELETE FROM FavoriteCurrency")
    public abstract void deleteAll();

    /**
     * The moved row is fetched before shifting, because the shift can leave a second row at
     * startOrderPosition. Moving 1 to 3 turns 2 and 3 into 1 and 2, then sets the row to 3. Moving
     * 3 to 1 turns 1 and 2 into 2 and 3, then sets the row to 1. Equal positions only rewrite the
     * same value.
     */
    @Transaction
    public void moveItemOrderPosition(int startOrderPosition, int stopOrderPosition) {
        FavoriteCurrency currency = getByOrderPosition(startOrderPosition);

        if (startOrderPosition < stopOrderPosition) {
            moveItemsBackward(startOrderPosition + 1, stopOrderPosition);
        } else if (startOrderPosition > stopOrderPosition) {
            moveItemsForward(stopOrderPosition, startOrderPosition - 1);
        }

        updateOrderPosition(currency.getId(), stopOrderPosition);
    }

    @Query("UPDATE FavoriteCurrency SET orderPosition = orderPosition - 1 WHERE orderPosition >= :startItem")
    public abstract void moveItemsBackward(int startItem);

    @Query("UPDATE FavoriteCurrency SET orderPosition = orderPosition - 1 WHERE orderPosition >= :startItem AND orderPosition <= :lastItem")
    public abstract void moveItemsBackward(int startItem, int lastItem);

    @Query("UPDATE FavoriteCurrency SET orderPosition = orderPosition + 1 WHERE orderPosition >= :startItem")
    public abstract void moveItemsForward(int startItem);

    @Query("UPDATE FavoriteCurrency SET orderPosition = orderPosition + 1 WHERE orderPosition >= :startItem AND orderPosition <= :lastItem")
    public abstract void moveItemsForward(int startItem, int lastItem);

    @Query("UPDATE FavoriteCurrency SET orderPosition = orderPosition + 1")
    public abstract void moveAllItemsForward();

    @Query("UPDATE FavoriteCurrency SET orderPosition = :newPosition WHERE id = :currencyId")
    public abstract void updateOrderPosition(String currencyId, int newPosition);

    /**
     * COUNT(favorite) with WHERE favorite counts only rows whose flag is non-zero, not every row
     * in the table.
     */
    @Query("SELECT COUNT(favorite) FROM FavoriteCurrency WHERE favorite")
    public abstract int getCount();

    @Query("SELECT * FROM FavoriteCurrency WHERE id = :id LIMIT 1")
    public abstract LiveData<FavoriteCurrency> loadById(String id);

    @Query("SELECT * FROM FavoriteCurrency WHERE id = :id LIMIT 1")
    public abstract FavoriteCurrency getById(String id);

    /**
     * If several rows share a position, LIMIT 1 returns just one of them, and null comes back when
     * none match.
     */
    @Query("SELECT * FROM FavoriteCurrency WHERE orderPosition = :orderPosition LIMIT 1")
    public abstract FavoriteCurrency getByOrderPosition(int orderPosition);
}

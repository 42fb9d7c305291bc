/*
 * Supplies the Room database and the four DAOs obtained from it as singletons for the Dagger
 * graph; every DAO method takes the AppDatabase binding, so all DAOs share one database instance.
 */
package com.evritix.cryptotrader.di;

import android.arch.persistence.room.Room;
import android.content.Context;
import android.support.annotation.NonNull;

import com.evritix.cryptotrader.data.db.AppDatabase;
import com.evritix.cryptotrader.data.db.dao.CurrencyDao;
import com.evritix.cryptotrader.data.db.dao.CurrencySubscriptionDao;
import com.evritix.cryptotrader.data.db.dao.FavoriteCurrencyDao;
import com.evritix.cryptotrader.data.db.dao.TotalCapDao;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class DatabaseModule {

    @Provides
    @Singleton
    @NonNull
    public AppDatabase provideAppDatabase(Context appContext) {
        // Opens the database file named cryptotrader-database; fallbackToDestructiveMigration
        // makes Room drop and recreate tables when the schema version changes without a matching
        // migration, losing stored rows, and allowMainThreadQueries lifts Room's check that
        // rejects queries on the main thread.
        return Room
                .databaseBuilder(appContext, AppDatabase.class, "cryptotrader-database")
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build();
    }

    @Provides
    @Singleton
    @NonNull
    public CurrencyDao provideCurrencyDao(AppDatabase appDatabase) {
        return appDatabase.currencyDao();
    }

    @Provides
    @Singleton
    @NonNull
    public TotalCapDao provideTotalCapDao(AppDatabase appDatabase) {
        return appDatabase.totalCapDao();
    }

    @Provides
    @Singleton
    @NonNull
    public FavoriteCurrencyDao provideFavoriteCurrencyDao(AppDatabase appDatabase) {
        return appDatabase.favoriteCurrencyDao();
    }

    @Provides
    @Singleton
    @NonNull
    public CurrencySubscriptionDao provideCurrencySubscriptionDao(AppDatabase appDatabase) {
        return appDatabase.currencySubscriptionDao();
    }
}

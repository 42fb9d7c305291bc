package com.evritix.cryptotrader.di;

import android.content.Context;
import android.support.annotation.NonNull;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Supplies the application context. The module keeps the application context, never an
 * activity's, so the singletons built from it can outlive any screen.
 */
@Module
public class AppModule {

    private final Context appContext;

    public AppModule(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Provides
    @Singleton
    @NonNull
    public Context provideAppContext() {
        return appContext;
    }
}

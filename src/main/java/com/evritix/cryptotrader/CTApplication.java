package com.evritix.cryptotrader;

import android.app.Application;

import com.evritix.cryptotrader.di.AppComponent;
import com.evritix.cryptotrader.di.AppModule;
import com.evritix.cryptotrader.di.DaggerAppComponent;
import com.evritix.cryptotrader.global.AndroidContext;
import com.facebook.FacebookSdk;
import com.jakewharton.processphoenix.ProcessPhoenix;

import timber.log.Timber;

/**
 * Sets the app up: the Dagger component the screens inject from, the resources, logging and the
 * Facebook SDK that EventLogger sends app events through.
 */
public class CTApplication extends Application {

    private static AppComponent appComponent;

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The process that ProcessPhoenix restarts the app from needs none of this.
        if (ProcessPhoenix.isPhoenixProcess(this)) {
            return;
        }
        appComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
        AndroidContext.init(this);
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        FacebookSdk.sdkInitialize(this);
    }
}

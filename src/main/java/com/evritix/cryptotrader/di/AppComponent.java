/*
 * Declares the Dagger singleton component that builds its graph from AppModule and DatabaseModule
 * and fills the injected fields of the listed view models and callback activity; each inject
 * method takes an object that already exists rather than constructing one.
 */
package com.evritix.cryptotrader.di;

import com.evritix.cryptotrader.screen.auth.CallbackActivity;
import com.evritix.cryptotrader.screen.chart.ChartViewModel;
import com.evritix.cryptotrader.screen.currency_details.CurrencyDetailsViewModel;
import com.evritix.cryptotrader.screen.settings.notifications.NotificationsViewModel;
import com.evritix.cryptotrader.screen.trending.TrendingViewModel;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {
        AppModule.class,
        DatabaseModule.class
})
public interface AppComponent {

    void inject(TrendingViewModel target);

    void inject(CurrencyDetailsViewModel target);

    void inject(CallbackActivity target);

    void inject(NotificationsViewModel target);

    void inject(ChartViewModel target);
}

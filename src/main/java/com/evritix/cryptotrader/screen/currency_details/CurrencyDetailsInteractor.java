/*
 * Carries out navigation for the currency details screen: opening the chart screen for a chosen
 * market pair and showing the sign-in dialog.
 */
package com.evritix.cryptotrader.screen.currency_details;

import android.support.v7.app.AppCompatActivity;

import com.evritix.cryptotrader.base.BaseInteractor;
import com.evritix.cryptotrader.common.storage.MarketPair;
import com.evritix.cryptotrader.screen.auth.AuthDialog;
import com.evritix.cryptotrader.screen.chart.ChartActivity;

public class CurrencyDetailsInteractor extends BaseInteractor<Contract.Presenter>
    implements Contract.Interactor {
  public CurrencyDetailsInteractor(AppCompatActivity activity, Contract.Presenter presenter) {
    super(activity, presenter);
  }

  @Override public void goToMarketDetails(MarketPair pair) {
    // The chart screen receives the pair's exchange, left symbol and right symbol as separate
    // values.
    ChartActivity.start(activity, pair.getExchange(), pair.getLeft(), pair.getRight());
  }

  @Override
  public void goToAuth() {
    AuthDialog dialog = AuthDialog.newInstance();
    // The dialog is added through the support fragment manager under the tag "auth".
    dialog.show(activity.getSupportFragmentManager(), "auth");
  }
}

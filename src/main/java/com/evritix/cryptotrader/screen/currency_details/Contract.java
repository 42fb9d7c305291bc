/*
 * Declares the three roles of the currency details screen. The presenter drives View to show chart
 * and market list state, the view passes market clicks back to Presenter, and the presenter hands
 * navigation to Interactor.
 */
package com.evritix.cryptotrader.screen.currency_details;

import com.evritix.cryptotrader.common.storage.MarketPair;
import com.evritix.cryptotrader.screen.currency_details.domain.CurrencyHistory;

class Contract {
  interface View {
    void snackFavouriteUpdated(String symbol, String from, String to, boolean isAdd);

    void notifyItemChange(int pos);

    void notifyDataSetChanged();

    void showChartProgress();

    void showCurrencyHistory(CurrencyHistory history);

    void showChartError(String error);

    void showMarketsEmpty();

    void showMarketsProgress();

    void hideMarketsProgress();
  }

  interface Presenter {
    void didClickRetryChart();

    /**
     * pos is an index into the presenter's list of market pairs.
     */
    void didClickMarket(int pos);

    void didLongClickedMarket(int pos);
  }

  interface Interactor {
    void goToMarketDetails(MarketPair pair);

    void goToAuth();
  }
}

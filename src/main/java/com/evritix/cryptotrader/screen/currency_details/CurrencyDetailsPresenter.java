/*
 * Presenter for the currency details screen. On attach it shows the market list empty state and
 * either reuses the history in ViewEntity or loads it from the API. Market clicks open the chart
 * for the pair at that position, and long clicks toggle its favourite state through
 * SubscriptionsService. Chart results and errors go back to the view on the main thread.
 */
package com.evritix.cryptotrader.screen.currency_details;

import android.content.Context;

import com.evritix.cryptotrader.base.BasePresenter;
import com.evritix.cryptotrader.common.retrofit.exceptions.NetworkRequestException;
import com.evritix.cryptotrader.common.storage.MarketPair;
import com.evritix.cryptotrader.global.SessionStorage;
import com.evritix.cryptotrader.global.SubscriptionsService;
import com.evritix.cryptotrader.network.API;
import com.evritix.cryptotrader.screen.currency_details.domain.ViewEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

class CurrencyDetailsPresenter extends BasePresenter<Contract.View, Contract.Interactor>
    implements Contract.Presenter {
  private Context context;
  private String currencyKey;
  private ViewEntity viewEntity;
  private SessionStorage sessionStorage;
  private SubscriptionsService subscriptionsService;

  CurrencyDetailsPresenter(Context context, String currencyKey, ViewEntity viewEntity,
      SessionStorage sessionStorage, SubscriptionsService subscriptionsService) {
    this.context = context;
    this.currencyKey = currencyKey;
    this.viewEntity = viewEntity;
    this.sessionStorage = sessionStorage;
    this.subscriptionsService = subscriptionsService;
  }

  @Override public void attachView(Contract.View view) {
    super.attachView(view);
    // The empty state is shown only when there are no pairs; otherwise the list is left as it is.
    if (!viewEntity.hasPairs()) {
      view.showMarketsEmpty();
    }
    // History already in viewEntity is shown without a network call.
    if (!viewEntity.hasHistory()) {
      fetchChartData();
    } else {
      view.showCurrencyHistory(viewEntity.getHistory());
    }
  }

  @Override public void didClickRetryChart() {
    fetchChartData();
  }

  @Override public void didClickMarket(int pos) {
    // pos must be a valid index into the pairs list, or get throws.
    MarketPair marketPair = viewEntity.getPairs().get(pos);
    interactor.goToMarketDetails(marketPair);
  }

  @Override public void didLongClickedMarket(int pos) {
    MarketPair marketPair = viewEntity.getPairs().get(pos);
    String exchange = marketPair.getExchange();
    String from = marketPair.getLeft();
    String to = marketPair.getRight();

    // Toggles the pair: if it is already a favourite it is removed and the snackbar gets isAdd
    // false; otherwise it is added and isAdd is true.
    boolean isFav = subscriptionsService.isFavourite(exchange, from, to);
    if (!isFav) {
      subscriptionsService.favMarket(exchange, from, to);
    } else {
      subscriptionsService.unfavMarket(exchange, from, to);
    }
    view.snackFavouriteUpdated(exchange, from, to, !isFav);
    // Redraws only the changed row so its favourite mark updates.
    view.notifyItemChange(pos);
  }

  private void fetchChartData() {
    view.showChartProgress();
    // The request runs on the io scheduler and reports on the main thread; the subscription is
    // passed to disposeOnDestroy.
    disposeOnDestroy(API.getCurrencyHistory(context, currencyKey)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((history, throwable) -> {
          // Either history or throwable is set; on error the default message is the upper-cased
          // text unless a NetworkRequestException supplies its own.
          if (throwable != null) {
            String errorMsg = "No history available".toUpperCase();
            if (throwable instanceof NetworkRequestException) {
              errorMsg = ((NetworkRequestException) throwable).getUserFriendlyErrorMessage();
            }
            view.showChartError(errorMsg);
          } else {
            view.showCurrencyHistory(history);
          }
        }));
  }
}

/*
 * Fills the header layout's nine public view fields by looking each id up inside the layout itself
 * and casting it to the field's type. unbind sets all nine fields back to null and can run only
 * once per binding.
 */
package com.evritix.cryptotrader.screen.currency_details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.common.StateLayout;
import com.github.mikephil.charting.charts.LineChart;

public class CurrencyDetailsHeaderLayout_ViewBinding implements Unbinder {
  private CurrencyDetailsHeaderLayout target;

  @UiThread
  public CurrencyDetailsHeaderLayout_ViewBinding(CurrencyDetailsHeaderLayout target) {
    // The layout is its own search root, since all bound views are its children.
    this(target, target);
  }

  @UiThread
  public CurrencyDetailsHeaderLayout_ViewBinding(CurrencyDetailsHeaderLayout target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a TextView; the quoted
    // field name appears in that error.
    target.value = Utils.findRequiredViewAsType(source, R.id.label_value, "field 'value'", TextView.class);
    target.priceChange = Utils.findRequiredViewAsType(source, R.id.label_change24, "field 'priceChange'", TextView.class);
    target.marketCap = Utils.findRequiredViewAsType(source, R.id.label_market_cap, "field 'marketCap'", TextView.class);
    target.volume = Utils.findRequiredViewAsType(source, R.id.label_volume24, "field 'volume'", TextView.class);
    target.chart = Utils.findRequiredViewAsType(source, R.id.line_chart, "field 'chart'", LineChart.class);
    target.chartContainer = Utils.findRequiredViewAsType(source, R.id.chart_container, "field 'chartContainer'", StateLayout.class);
    target.marketsLabel = Utils.findRequiredViewAsType(source, R.id.tv_markets_label, "field 'marketsLabel'", TextView.class);
    target.marketsEmptyText = Utils.findRequiredViewAsType(source, R.id.markets_message, "field 'marketsEmptyText'", TextView.class);
    // The progress view is kept as a plain View, so no cast is done.
    target.marketsProgress = Utils.findRequiredView(source, R.id.markets_progress, "field 'marketsProgress'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CurrencyDetailsHeaderLayout target = this.target;
    // Calling unbind twice throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the header's references to its child views.
    target.value = null;
    target.priceChange = null;
    target.marketCap = null;
    target.volume = null;
    target.chart = null;
    target.chartContainer = null;
    target.marketsLabel = null;
    target.marketsEmptyText = null;
    target.marketsProgress = null;
  }
}

/*
 * Vertical header for the currency details screen. It holds the price, 24h change, market cap and
 * volume labels, a line chart inside a StateLayout, and the market list's label, empty text and
 * progress view. Fields are public and filled once inflation finishes, so other code can set them
 * directly.
 */
package com.evritix.cryptotrader.screen.currency_details;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.common.StateLayout;
import com.github.mikephil.charting.charts.LineChart;

public class CurrencyDetailsHeaderLayout extends LinearLayout {
  @BindView(R.id.label_value) public TextView value;
  @BindView(R.id.label_change24) public TextView priceChange;
  @BindView(R.id.label_market_cap) public TextView marketCap;
  @BindView(R.id.label_volume24) public TextView volume;

  @BindView(R.id.line_chart) public LineChart chart;
  @BindView(R.id.chart_container) public StateLayout chartContainer;

  @BindView(R.id.tv_markets_label) public TextView marketsLabel;
  @BindView(R.id.markets_message) public TextView marketsEmptyText;
  @BindView(R.id.markets_progress) public View marketsProgress;

  public CurrencyDetailsHeaderLayout(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    // Set in code, so the layout stays vertical whatever the XML says.
    setOrientation(VERTICAL);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // Binding waits for onFinishInflate because the child views are only present once inflation
    // has finished.
    ButterKnife.bind(this);

    // Restyles the StateLayout's error text with a fixed color and a 12sp size.
    chartContainer.getTextViewError().setTextColor(Color.parseColor("#88FFFFFF"));
    chartContainer.getTextViewError().setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
  }
}

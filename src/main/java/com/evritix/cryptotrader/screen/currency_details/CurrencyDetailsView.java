/*
 * Builds the currency details screen inside an existing root layout and implements the presenter's
 * view contract. The constructor binds the toolbar and list, fills a header with price figures and
 * a line chart, styles the chart axes, and places that header above a MarketsAdapter through
 * HeaderViewRecyclerAdapter. After that, the presenter drives the screen through the show, hide
 * and notify methods. Clicks on market rows go back to the presenter as indexes into the markets
 * list. Chart retry clicks and list scrolls leave the view through the header's callbacks and the
 * scroll logger.
 */
package com.evritix.cryptotrader.screen.currency_details;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.common.Colors;
import com.evritix.cryptotrader.common.FavSnackbar;
import com.evritix.cryptotrader.common.Formats;
import com.evritix.cryptotrader.common.HeaderViewRecyclerAdapter;
import com.evritix.cryptotrader.common.SymbolsDictionary;
import com.evritix.cryptotrader.common.storage.Summaries;
import com.evritix.cryptotrader.data.db.entities.Currency;
import com.evritix.cryptotrader.global.AndroidContext;
import com.evritix.cryptotrader.global.DataModule;
import com.evritix.cryptotrader.global.SubscriptionsService;
import com.evritix.cryptotrader.global.logging.EventLogger;
import com.evritix.cryptotrader.global.logging.ScrollLogger;
import com.evritix.cryptotrader.screen.currency_details.domain.CurrencyHistory;
import com.evritix.cryptotrader.screen.currency_details.domain.ViewEntity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.Locale;

class CurrencyDetailsView implements Contract.View {

    private final Context context;
    private final Contract.Presenter presenter;
    private final MarketsAdapter marketsAdapter;
    private final HeaderViewRecyclerAdapter adapter;
    private final YAxis axisRight;
    private final CurrencyDetailsHeaderLayout header;

    /**
     * Kept so the favourite snackbar has a view to anchor to.
     */
    private ViewGroup root;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.currencies_list)
    RecyclerView recyclerView;

    CurrencyDetailsView(ViewGroup root,
                        ViewEntity model,
                        Currency currency,
                        Summaries summaries,
                        SubscriptionsService subscriptionsService,
                        Contract.Presenter presenter) {
        // Binding must come first: toolbar and recyclerView are null until this runs, and most of
        // the constructor uses them.
        ButterKnife.bind(this, root);

        this.root = root;
        this.context = root.getContext();
        this.presenter = presenter;
        // Inflated with attachToRoot false, so the header is not added to root; it becomes the
        // first row of the list adapter instead.
        this.header = (CurrencyDetailsHeaderLayout) LayoutInflater.from(context).inflate(R.layout.currency_details_header, root, false);


        toolbar.setTitle(currency.getName());
        // The cast assumes root's context is an Activity; any other context would throw
        // ClassCastException when the navigation icon is pressed.
        toolbar.setNavigationOnClickListener(v -> ((Activity) context).onBackPressed());



        header.value.setText("$" + Formats.listsPriceLabels(currency.getPrice_usd()));
        header.priceChange.setText(Formats.priceChangeLabel(currency.getPercent_change_24h(), currency.getPrice_usd(), "$"));
        header.priceChange.setTextColor(Colors.valueChangeTextColor(context, currency.getPercent_change_24h()));

        header.marketCap.setText("$" + Formats.formatCurrencyDetailsPrice(currency.getMarket_cap_usd()));
        header.volume.setText("$" + Formats.formatCurrencyDetailsVolume(currency.getUsd_volume_24h()));

        // A retry press in the chart container is forwarded to the presenter, which can then call
        // showChartProgress and showCurrencyHistory again.
        header.chartContainer.setCallbacks(presenter::didClickRetryChart);

        header.marketsLabel.setText(context.getString(R.string.currency_markets, currency.getName()).toUpperCase());

        LineChart chart = header.chart;
        this.axisRight = chart.getAxisRight();
        axisRight.setEnabled(true);
        axisRight.setDrawAxisLine(false);
        axisRight.setTextColor(Color.WHITE);


        // The default formatter is captured before it is replaced, so the new lambda delegates to
        // it rather than to itself.
        final IAxisValueFormatter valueFormatter = axisRight.getValueFormatter();
        axisRight.setValueFormatter((value, axis) ->
        {
            // Large values keep the chart's own formatting with a dollar sign. Small ones get
            // exactly two decimals, so 3.14159 becomes "$3.14" (the decimal separator follows the
            // default locale).
            if (value > 10) {
                return "$" + valueFormatter.getFormattedValue(value, axis);
            } else {
                return String.format(Locale.getDefault(), "$%.02f", value);
            }

        });


        // An 8dp dash and 4dp gap pattern, shared by the grid lines of both axes.
        DashPathEffect effect = new DashPathEffect(new float[]{AndroidContext.dp(8), AndroidContext.dp(4)}, 0);
        axisRight.setDrawGridLines(true);
        // ARGB with alpha 0x11, so the grid is a faint translucent white.
        axisRight.setGridColor(0x11FFFFFF);
        axisRight.setGridLineWidth(1f);
        axisRight.setDrawLimitLinesBehindData(true);
        axisRight.setLabelCount(5);
        axisRight.setGridDashedLine(effect);


        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawGridLines(true);
        xAxis.setLabelCount(5);
        xAxis.setGridColor(0x11FFFFFF);
        xAxis.setGridLineWidth(1f);
        xAxis.setGridDashedLine(effect);
        // The vertical grid lines are kept for rhythm, but time labels and the axis line are
        // hidden.
        xAxis.setDrawLabels(false);
        xAxis.setDrawAxisLine(false);

        chart.getDescription().setEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setDrawBorders(false);
        // Only the right axis carries price labels; the left one is turned off so labels are not
        // duplicated.
        chart.getAxisLeft().setEnabled(false);
        chart.getLegend().setEnabled(false);

        SymbolsDictionary symbolsDictionary = DataModule.symbolsDictionary(context);
        marketsAdapter = new MarketsAdapter(model.getPairs(), subscriptionsService, summaries, symbolsDictionary, new MarketsAdapter.Callbacks() {
            @Override
            public void marketClicked(int position) {
                // The position counts the header rows, so they are subtracted to get the market
                // index: with one header, adapter position 3 becomes market 2. The adapter field
                // is read at click time, after the constructor has assigned it.
                presenter.didClickMarket(position - adapter.getHeaderCount());
            }

            @Override
            public void marketLongClicked(int position) {
                presenter.didLongClickedMarket(position - adapter.getHeaderCount());
            }
        });

        adapter = new HeaderViewRecyclerAdapter(marketsAdapter);
        adapter.addHeaderView(header);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // The header spans the full width, while every market row gets an extra 8dp inset
                // on each side.
                if (view != header) {
                    outRect.left += AndroidContext.dp(8);
                    outRect.right += AndroidContext.dp(8);
                }

            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);

        // List scrolls are reported to the event logger through ScrollLoggerCallback.
        recyclerView.addOnScrollListener(new ScrollLogger(new ScrollLoggerCallback(DataModule.eventLogger(context))));

    }

    @Override
    public void showCurrencyHistory(CurrencyHistory currencyHistory) {
        // With no history, the container shows an upper-cased message instead of the chart.
        if (currencyHistory.isEmpty()) {
            header.chartContainer.showEmpty(context.getString(R.string.no_price_chart_available_for_this_currency).toUpperCase());
        } else {
            header.chartContainer.showContent();

            LineDataSet dataSet = currencyHistory.toLineDataSet();
            dataSet.setDrawCircles(false);
            dataSet.setDrawValues(false);
            dataSet.setHighlightEnabled(false);
            dataSet.setColor(Color.WHITE);
            dataSet.setLineWidth(.5f);
            dataSet.setDrawFilled(true);

            // On API 18 and above, the area under the line is filled with the gradient drawable;
            // older versions get a flat, translucent white fill.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Drawable gradient = ContextCompat.getDrawable(context, R.drawable.chart_gradient);
                dataSet.setFillDrawable(gradient);
            } else {
                dataSet.setFillColor(Color.parseColor("#22FFFFFF"));
            }

            header.chart.setData(new LineData(dataSet));
            // Forces a redraw so the new data appears at once.
            header.chart.invalidate();
        }

    }

    @Override
    public void showChartProgress() {
        header.chartContainer.showProgress();
    }

    @Override
    public void showChartError(String text) {
        header.chartContainer.showError(text);
    }

    @Override
    public void showMarketsProgress() {
        header.marketsProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideMarketsProgress() {
        header.marketsProgress.setVisibility(View.GONE);

    }

    @Override
    public void showMarketsEmpty() {
        header.marketsEmptyText.setVisibility(View.VISIBLE);
    }


    @Override
    public void notifyDataSetChanged() {
        // Rebinds every market row from the adapter's current list.
        marketsAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyItemChange(int position) {
        // The position is an index into the markets list. It is handed straight to the inner
        // adapter without adding the header count.
        marketsAdapter.notifyItemChanged(position);
    }

    @Override
    public void snackFavouriteUpdated(String exchangeTitle, String fsymbol, String tsymbol, boolean isFavourite) {
        FavSnackbar.forMarketPair(root, exchangeTitle, fsymbol, tsymbol, isFavourite).show();
    }

    /**
     * A static nested class, so it holds only the logger and no reference to the enclosing view;
     * each scroll position reported by ScrollLogger is forwarded as a markets-scroll event.
     */
    private static class ScrollLoggerCallback implements ScrollLogger.Callback {

        private EventLogger logger;

        public ScrollLoggerCallback(EventLogger logger) {
            this.logger = logger;
        }

        @Override
        public void didScrollTo(int scrollTo) {
            logger.scrolledMarkets(scrollTo);
        }
    }
}

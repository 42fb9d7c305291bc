/*
 * Binds DataSource's flat list to a RecyclerView with three cell kinds: section headers, price
 * cells for rows in Favorites or Recent, and simple cells with a favourite corner marker for rows
 * under an exchange. getItemViewType picks the kind from the item's class and section.
 * onCreateViewHolder builds the matching holder and hands it to the Interceptor, and
 * onBindViewHolder fills it. A partial bind with the SUMMARY payload refreshes only the price of a
 * price cell; any other payload falls back to a full bind.
 */
package com.evritix.cryptotrader.screen.markets;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.common.Formats;
import com.evritix.cryptotrader.common.storage.MarketPair;
import com.evritix.cryptotrader.common.storage.Summary;
import com.evritix.cryptotrader.global.SubscriptionsService;

import java.util.List;

public class MarketsAdapter extends RecyclerView.Adapter<MarketsAdapter.Holder> {

    /**
     * Payload that DataSource attaches to updates needing only a price refresh.
     */
    public static final String SUMMARY = "Summary";

    /**
     * Called with each holder as it is created, before it is returned for binding.
     */
    public interface Interceptor {
        void intercept(Holder holder);
    }

    abstract static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }

    static class PairHolder extends Holder {

        private TextView currencyPairLabel;
        private ImageView corner;

        public PairHolder(View itemView) {
            super(itemView);
            this.currencyPairLabel = itemView.findViewById(R.id.tv_label);
            this.corner = itemView.findViewById(R.id.iv_corner);
        }

        void bindItem(MarketPair item, boolean inFav) {

            // For example, left "btc" and right "usd" are shown as "BTC/USD".
            currencyPairLabel.setText((item.getLeft() + "/" + item.getRight()).toUpperCase());

            if (inFav) {
                corner.setVisibility(View.VISIBLE);
            } else {
                corner.setVisibility(View.GONE);
            }
        }

        static PairHolder with(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new PairHolder(inflater.inflate(R.layout.cell_market_simple, parent, false));
        }
    }

    static class MarketHolder extends Holder {

        private TextView tvExchange;
        private TextView tvPair;
        private TextView tvPrice;

        public MarketHolder(View itemView) {
            super(itemView);
            tvExchange = itemView.findViewById(R.id.tv_exchange);
            tvPair = itemView.findViewById(R.id.tv_pair);
            tvPrice = itemView.findViewById(R.id.tv_price);
        }

        void bindItem(MarketPair item, Summary summary) {
            tvExchange.setText(item.getExchange().toUpperCase());
            tvPair.setText((item.getLeft() + "/" + item.getRight()).toUpperCase());
            updatePrice(summary);
        }

        void updatePrice(Summary summary) {
            // Without a summary, a dashed placeholder replaces the price.
            String priceText = summary == null ? "— —" : Formats.listsPriceLabels(summary.getLastPrice());
            tvPrice.setText(priceText);
        }

        static MarketHolder with(ViewGroup parent) {
            return new MarketHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_market, parent, false));
        }
    }

    static class SectionHolder extends Holder {

        private TextView title;

        public SectionHolder(View itemView) {
            super(itemView);
            // The layout's root view must itself be a TextView, or this cast throws.
            title = (TextView) itemView;
        }

        void bindItem(String item) {
            title.setText(item.toUpperCase());
        }

        static SectionHolder with(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new SectionHolder(inflater.inflate(R.layout.cell_section, parent, false));
        }
    }

    /**
     * View types returned by getItemViewType; onCreateViewHolder throws on any other value.
     */
    private static final int SECTION = 0;
    private static final int EXTENDED = 1;
    private static final int SIMPLE = 2;

    private DataSource dataSource;
    private Interceptor interceptor;
    private SubscriptionsService subscriptionsService;

    public MarketsAdapter(SubscriptionsService subscriptionsService, DataSource ds, Interceptor interceptor) {
        this.subscriptionsService =subscriptionsService;
        this.dataSource = ds;
        this.interceptor = interceptor;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder;
        switch (viewType) {
            case SECTION: holder = SectionHolder.with(parent); break;
            case EXTENDED: holder = MarketHolder.with(parent); break;
            case SIMPLE: holder = PairHolder.with(parent); break;
            default: throw new IllegalStateException();
        }
        this.interceptor.intercept(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Object item = dataSource.getItem(position);
        if (holder instanceof PairHolder) {
            MarketPair pair = (MarketPair) item;
            // The corner marker follows SubscriptionsService's favourite state, not membership of
            // DataSource's Favorites section.
            boolean isPairInFav = subscriptionsService.isFavourite(pair.getExchange(), pair.getLeft(), pair.getRight());
            ((PairHolder) holder).bindItem(pair, isPairInFav);
        }
        else if (holder instanceof SectionHolder) {
            String name = (String)item;
            // The Favorites and Recent keys are swapped for localised titles; exchange keys are
            // shown as they are, upper-cased.
            if (name.equals(DataSource.FAVOURITES)) {
                name = holder.itemView.getContext().getString(R.string.favorites);
            }
            else if (name.equals(DataSource.RECENT)) {
                name = holder.itemView.getContext().getString(R.string.recent);
            }
            ((SectionHolder) holder).bindItem(name);
        }
        else if (holder instanceof MarketHolder) {
            MarketPair pair = (MarketPair) item;
            ((MarketHolder) holder).bindItem(pair, dataSource.summaryFor(pair));
        }
    }

    @Override
    public void onBindViewHolder(MarketsAdapter.Holder holder, int position, List<Object> payloads) {
        for (Object payload : payloads) {
            if (payload.equals(SUMMARY)) {
                MarketPair pair = (MarketPair) dataSource.getItem(position);
                ((MarketHolder) holder).updatePrice(dataSource.summaryFor(pair));
                return;
            }
        }
        onBindViewHolder(holder, position); // unsuccessful partial update fallback to full
    }

    @Override
    public int getItemViewType(int position) {
        Object item = dataSource.getItem(position);

        if (item instanceof MarketPair) {
            // Pairs in Favorites or Recent get the price cell, and pairs listed under their
            // exchange get the simple cell.
            boolean here = dataSource.isInFavSection(position) || dataSource.isInRecentSection(position);
            return here ? EXTENDED : SIMPLE;
        }
        else if (item instanceof String){
            return SECTION;
        }

        throw new IllegalStateException();
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

}

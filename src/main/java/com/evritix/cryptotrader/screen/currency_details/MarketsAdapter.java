/*
 * Shows one row per market pair. Each row is filled from the pair itself, its price summary from
 * Summaries, and its favourite flag from SubscriptionsService. Rows report clicks and long clicks
 * through Callbacks with their raw adapter position, and the owner maps that position to a list
 * index. The list reference is kept as given and read on every count and bind.
 */
package com.evritix.cryptotrader.screen.currency_details;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.common.Colors;
import com.evritix.cryptotrader.common.Formats;
import com.evritix.cryptotrader.common.SymbolsDictionary;
import com.evritix.cryptotrader.common.storage.MarketPair;
import com.evritix.cryptotrader.common.storage.Summaries;
import com.evritix.cryptotrader.common.storage.Summary;
import com.evritix.cryptotrader.global.SubscriptionsService;

import java.util.List;

class MarketsAdapter extends RecyclerView.Adapter<MarketsAdapter.VH> {

    private List<MarketPair> dataSet;
    private SubscriptionsService subscriptionsService;
    private Summaries summaries;
    private SymbolsDictionary dictionary;
    private Callbacks callbacks;

    MarketsAdapter(List<MarketPair> dataSet, SubscriptionsService subscriptionsService, Summaries summaries,
                   SymbolsDictionary dictionary, Callbacks callbacks) {
        this.dataSet = dataSet;
        this.subscriptionsService = subscriptionsService;
        this.summaries = summaries;
        this.dictionary = dictionary;
        this.callbacks = callbacks;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_currency_market, parent, false);
        final VH vh = new VH(view);

        // Listeners are attached once per holder. getAdapterPosition is read at click time, so a
        // recycled or moved holder reports its current position, or RecyclerView.NO_POSITION (-1)
        // if it is no longer placed.
        view.setOnClickListener(l -> callbacks.marketClicked(vh.getAdapterPosition()));
        view.setOnLongClickListener(l -> {
            callbacks.marketLongClicked(vh.getAdapterPosition());
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });
        return vh;
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        final Context context = holder.itemView.getContext();

        final MarketPair market = dataSet.get(position);

        // Rows alternate between a white tint with alpha 0x08 on even positions and 0x03 on odd
        // ones.
        final boolean evenPosition = position % 2 == 0;
        holder.itemView.setBackgroundColor(evenPosition ? 0x08FFFFFF : 0x03FFFFFF);

        holder.title.setText(market.getExchange().toUpperCase());
        // The Java literal "\\" is a single backslash, so the pair BTC and USD shows as
        // "(BTC\USD)".
        holder.currencyPair.setText(String.format("(%s\\%s)", market.getLeft().toUpperCase(), market.getRight().toUpperCase()));

        final Summary summary = summaries.summaryFor(market);

        // A missing summary and a last price of exactly 0 both show the dash placeholder, so a
        // zero price is treated as unknown.
        final String lastPrice = summary != null && summary.getLastPrice() != 0 ?
                Formats.listsPriceLabelsWithSymbol(dictionary, summary.getLastPrice(), market.getRight()) :
                "— —";

        final String priceLabel = summary != null ? Formats.priceChangeLabel(summary.getPercentChange(), summary.getAbsoluteChange(), "") : "— —";


        holder.price.setText(lastPrice);
        holder.change.setText(priceLabel);

        final boolean isFavourite = subscriptionsService.isFavourite(market.getExchange(), market.getLeft(),
                market.getRight());
        holder.favCorner.setVisibility(isFavourite ? View.VISIBLE : View.GONE);

        // A missing summary counts as no change and gets the dim grey 0x44FFFFFF. A nonzero value
        // is passed as text, for example -2.5 as "-2.5", to pick the change color.
        final double changePercentage = summary != null ? summary.getPercentChange() : 0;

        if (changePercentage == 0) {
            holder.change.setTextColor(0x44FFFFFF);
        } else {
            int textColor = Colors.valueChangeTextColor(context, String.valueOf(changePercentage));
            holder.change.setTextColor(textColor);
        }

    }

    static final class VH extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_title)
        TextView title;
        @BindView(R.id.tv_currency_pair)
        TextView currencyPair;
        @BindView(R.id.tv_value)
        TextView price;
        @BindView(R.id.tv_change)
        TextView change;
        @BindView(R.id.iv_corner)
        View favCorner;

        VH(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Both methods receive adapter positions, which include any header rows the owning adapter
     * adds.
     */
    interface Callbacks {
        void marketClicked(int adapterPosition);

        void marketLongClicked(int adapterPosition);
    }
}

/*
 * Shows each trending currency as a row with its name, USD price, 24h change, a favourite star and
 * a notification bell, and reports taps to a listener. onCreateViewHolder attaches the click
 * handlers once per holder, and each handler finds its current row through getAdapterPosition, so
 * it stays correct as holders are recycled. onBindViewHolder only fills in text, colour and icons.
 * The star and bell handlers flip flags on the shared list item and redraw their icon straight
 * away, without a rebind. setCurrencies does not notify, so the rows change only after a separate
 * notify call.
 */
package com.evritix.cryptotrader.screen.trending;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageButton;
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
import com.evritix.cryptotrader.data.db.entities.TrendingListCurrency;

import java.util.ArrayList;
import java.util.List;

class AllCoinsAdapter extends RecyclerView.Adapter<AllCoinsAdapter.TrendingVH> {

    @NonNull
    private List<TrendingListCurrency> currencies = new ArrayList<>();
    private OnItemListener onItemListener;

    AllCoinsAdapter() {
        // Stable ids keep a holder tied to the same currency across data changes. getItemId
        // supplies them.
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public TrendingVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TrendingVH vh = TrendingVH.with(parent);
        vh.itemView.setOnClickListener(view -> {
            int adapterPosition = vh.getAdapterPosition();
            // NO_POSITION shows up while a row is being removed or before a pending update is laid
            // out, and currencies.get(-1) would throw.
            if (onItemListener == null || adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }

            onItemListener.onClick(currencies.get(adapterPosition));
        });

        vh.favoriteButton.setOnClickListener(view -> {
            int adapterPosition = vh.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                TrendingListCurrency changedItem = currencies.get(adapterPosition);

                // The listener runs before the flag flips, so it sees the item's old favourite
                // state.
                if (onItemListener != null) {
                    onItemListener.onFavoriteButtonClicked(changedItem);
                }

                // changedItem and currencies.get(adapterPosition) are the same object, so from
                // here on changedItem.isFavorite() returns the new value.
                currencies.get(adapterPosition).setFavorite(!changedItem.isFavorite());
                vh.setFavoriteButtonIcon(changedItem.isFavorite());

                // Starring a currency also turns its notifications on. For example, a row with the
                // star off and the bell off ends with both on. Removing the star leaves the bell
                // as it was.
                if (changedItem.isFavorite()) {
                    currencies.get(adapterPosition).setSubscribed(true);
                    vh.setNotificationButtonIcon(true);
                }
            }
        });

        vh.notificationButton.setOnClickListener(view -> {
            int adapterPosition = vh.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                TrendingListCurrency changedItem = currencies.get(adapterPosition);

                if (onItemListener != null) {
                    onItemListener.onNotificationButtonClicked(changedItem);
                }

                // Same order as the star: the listener gets the old state first, then the flag
                // flips and only the bell is redrawn.
                currencies.get(adapterPosition).setSubscribed(!changedItem.isSubscribed());
                vh.setNotificationButtonIcon(changedItem.isSubscribed());
            }
        });

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull TrendingVH vh, int position) {
        TrendingListCurrency item = currencies.get(position);

        vh.title.setText(item.getName().toUpperCase());

        // Formats produces the number and the literal dollar sign is added in front of it.
        vh.value.setText(String.format("$%s", Formats.listsPriceLabels(item.getPriceUsd())));
        String percent24h = item.getPercentChange24h();

        vh.change.setText(Formats.priceChangeLabel(percent24h, item.getPriceUsd(), "$"));
        vh.setFavoriteButtonIcon(item.isFavorite());
        vh.setNotificationButtonIcon(item.isSubscribed());

        //change the color of the value inside the cell
        Context context = vh.itemView.getContext();
        // The colour comes from the same 24h percent string that feeds the change label above.
        vh.change.setTextColor(Colors.valueChangeTextColor(context, item.getPercentChange24h()));

    }

    @Override
    public int getItemCount() {
        return currencies.size();
    }

    @Override
    public long getItemId(int position) {
        // The row id is the hash of the currency id, so the same currency keeps its id when the
        // list is replaced.
        return currencies.get(position).getId().hashCode();
    }

    @NonNull
    public List<TrendingListCurrency> getCurrencies() {
        // Returns the adapter's own list, not a copy, and edits to it reach the screen only after
        // a notify call.
        return currencies;
    }

    public void setCurrencies(@NonNull List<TrendingListCurrency> currencies) {
        // Only swaps the reference; RecyclerView is not told about the new data here.
        this.currencies = currencies;
    }

    void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    static class TrendingVH extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView title;
        @BindView(R.id.tv_value)
        TextView value;
        @BindView(R.id.tv_change)
        TextView change;
        @BindView(R.id.btn_favorite)
        AppCompatImageButton favoriteButton;
        @BindView(R.id.btn_notification)
        AppCompatImageButton notificationButton;

        public TrendingVH(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        static TrendingVH with(@NonNull ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new TrendingVH(inflater
                    .inflate(R.layout.cell_trending_currency, parent, false));
        }

        void setNotificationButtonIcon(boolean isActive) {
            notificationButton.setImageResource(isActive ? R.drawable.ic_notification_bell_on :
                    R.drawable.ic_notification_bell_off);
        }

        void setFavoriteButtonIcon(boolean isActive) {
            favoriteButton.setImageResource(isActive ? R.drawable.ic_favorite_star_on :
                    R.drawable.ic_favorite_star_off);
        }
    }

    /**
     * Each callback receives the list item as it is before the adapter flips any flag on it.
     */
    interface OnItemListener {
        void onFavoriteButtonClicked(TrendingListCurrency currency);

        void onNotificationButtonClicked(TrendingListCurrency currency);

        void onClick(TrendingListCurrency currency);
    }
}

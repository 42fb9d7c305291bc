/*
 * Lists the favourite currencies with their name, USD price, 24h change and a notification bell,
 * and reports taps, moves and removals to a listener. Click handlers are attached once per holder
 * and find their row through getAdapterPosition. Through FavAdapter it takes onItemMove and
 * onItemDismiss calls, edits its own list, notifies RecyclerView itself and then tells the
 * OnItemListener. setCurrencies replaces the list without notifying.
 */
package com.evritix.cryptotrader.screen.trending;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.common.Colors;
import com.evritix.cryptotrader.common.Formats;
import com.evritix.cryptotrader.data.db.entities.TrendingListCurrency;
import com.evritix.cryptotrader.screen.trending.favorites_recycler_view.FavAdapter;
import com.evritix.cryptotrader.screen.trending.favorites_recycler_view.FavViewHolder;

import java.util.ArrayList;
import java.util.List;

class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.VH> implements FavAdapter {

    @NonNull
    private List<TrendingListCurrency> currencies = new ArrayList<>();

    private OnItemListener onItemListener;

    FavoritesAdapter() {
        // Stable ids come from getItemId and keep each holder tied to the same currency across
        // updates.
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        VH vh = VH.with(parent);

        vh.itemView.setOnClickListener(view -> {
            int adapterPosition = vh.getAdapterPosition();
            // Skips taps on a row that has no adapter position, since currencies.get(-1) would
            // throw.
            if (onItemListener == null || adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }

            onItemListener.onItemClicked(currencies.get(adapterPosition));
        });

        vh.notificationButton.setOnClickListener(view -> {
            int adapterPosition = vh.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                TrendingListCurrency changedItem = currencies.get(adapterPosition);

                // The listener runs before the flag flips, so it sees the old subscribed state.
                if (onItemListener != null) {
                    onItemListener.onNotificationButtonClicked(changedItem);
                }

                // changedItem is this same list element, so on the next line isSubscribed()
                // already returns the flipped value.
                currencies.get(adapterPosition).setSubscribed(!changedItem.isSubscribed());
                vh.setNotificationButtonIcon(changedItem.isSubscribed());
            }
        });

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull VH vh, int position) {
        TrendingListCurrency item = currencies.get(position);

        vh.title.setText(item.getName().toUpperCase());

        vh.value.setText(String.format("$%s", Formats.listsPriceLabels(item.getPriceUsd())));
        String percent24h = item.getPercentChange24h();

        vh.change.setText(Formats.priceChangeLabel(percent24h, item.getPriceUsd(), "$"));
        // This row has no star, so only the bell icon is set from the item's flags.
        vh.setNotificationButtonIcon(item.isSubscribed());

        //change the color of the value inside the cell
        Context context = vh.itemView.getContext();
        vh.change.setTextColor(Colors.valueChangeTextColor(context, item.getPercentChange24h()));

    }

    @Override
    public int getItemCount() {
        return currencies.size();
    }

    @Override
    public long getItemId(int position) {
        // The hash of the currency id serves as the row id, so a currency keeps the same id when
        // the list is replaced.
        return currencies.get(position).getId().hashCode();
    }

    @Override
    public void onItemDismiss(int position, int direction) {
        // The item is read before removal, so the listener gets the removed currency together with
        // its former index.
        final TrendingListCurrency item = currencies.get(position);

        // The row is removed and RecyclerView notified before the listener runs.
        removeItem(position);

        if (onItemListener != null) {
            onItemListener.onItemRemoved(item, position);
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The list move and notifyItemMoved use the same two indices, keeping the data and the
        // rows in step.
        swapItems(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Only passes the positions on. The list itself changes only in onItemMove.
        if (onItemListener != null) {
            onItemListener.onItemMoved(fromPosition, toPosition);
        }
    }

    @NonNull
    public List<TrendingListCurrency> getCurrencies() {
        // Returns the live list, not a copy.
        return currencies;
    }

    public void setCurrencies(@NonNull List<TrendingListCurrency> currencies) {
        // Only swaps the reference; the rows keep showing the old data until a notify call.
        this.currencies = currencies;
    }

    private void removeItem(int position) {
        // position must be within the list, or List.remove throws.
        currencies.remove(position);
        notifyItemRemoved(position);
    }

    private void swapItems(int fromPosition, int toPosition) {
        // This moves an item rather than swapping two: the items in between shift by one. For
        // example, [A,B,C] from 0 to 2: removing gives [B,C], then adding at 2 gives [B,C,A],
        // which matches notifyItemMoved(0, 2).
        currencies.add(toPosition, currencies.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    static class VH extends RecyclerView.ViewHolder implements FavViewHolder {
        @BindView(R.id.view_foreground)
        RelativeLayout viewForeground;
        @BindView(R.id.tv_title)
        TextView title;
        @BindView(R.id.tv_value)
        TextView value;
        @BindView(R.id.tv_change)
        TextView change;
        @BindView(R.id.btn_notification)
        AppCompatImageButton notificationButton;

        public VH(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        static VH with(@NonNull ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new VH(inflater
                    .inflate(R.layout.cell_favorite_currency, parent, false));
        }

        void setNotificationButtonIcon(boolean isActive) {
            notificationButton.setImageResource(isActive ? R.drawable.ic_notification_bell_on :
                    R.drawable.ic_notification_bell_off);
        }

        @Override
        public void onItemSelected(int actionState) {

        }

        @Override
        public void onItemClear() {

        }

        @Override
        public View getForegroundView() {
            // Hands out the row's foreground layout to callers that work through FavViewHolder.
            return viewForeground;
        }
    }

    /**
     * onItemRemoved gets the index the currency held before it was removed from the list.
     */
    interface OnItemListener {
        void onItemMoved(int oldPosition, int newPosition);

        void onItemRemoved(TrendingListCurrency currency, int oldPosition);

        void onItemClicked(TrendingListCurrency currency);

        void onNotificationButtonClicked(TrendingListCurrency currency);
    }
}

/*
 * Shows notification currencies as rounded list rows, each with a bell button. updateData swaps in
 * a new list and uses CurrenciesDiffUtilCallback to animate only what changed. A bell tap first
 * reports the currency to the listener with its current state, and only then flips the local
 * subscribed flag and the icon. Items keep stable ids derived from the currency id.
 */
package com.evritix.cryptotrader.screen.settings.notifications;

import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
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
import com.evritix.cryptotrader.data.db.entities.NotificationsListCurrency;

import java.util.ArrayList;
import java.util.List;

public class CurrenciesAdapter extends RecyclerView.Adapter<CurrenciesAdapter.VH> {
	
	/**
	 * Starts empty, so getItemCount is 0 until the first updateData; after that it is the very
	 * list passed in, not a copy.
	 */
	private List<NotificationsListCurrency> currencies = new ArrayList<>();
	private OnItemListener onItemListener;
	
	interface OnItemListener {
		void onNotificationButtonClicked(NotificationsListCurrency currency);
	}
	
	CurrenciesAdapter() {
		// Stable ids let the RecyclerView keep row identity across updates; they come from
		// getItemId.
		setHasStableIds(true);
	}
	
	@NonNull
	@Override
	public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		VH vh = VH.with(parent);
		// The listener is attached once per holder and resolves the item at click time, because a
		// holder is reused for different positions.
		vh.notificationButton.setOnClickListener(v -> {
			int position = vh.getAdapterPosition();
			// NO_POSITION occurs while the row is being removed or the adapter is mid-update; the
			// tap is ignored then.
			if(position != RecyclerView.NO_POSITION) {
				NotificationsListCurrency currency = currencies.get(position);
				// The listener sees the state before the flip: for a subscribed currency it
				// receives isSubscribed() true, which the view model reads as a request to
				// unsubscribe.
				if(onItemListener != null)
					onItemListener.onNotificationButtonClicked(currency);
				// The flag is flipped on the same object that was passed to the listener, then the
				// icon is redrawn from the new value without waiting for fresh data.
				currencies.get(position).setSubscribed(!currency.isSubscribed());
				vh.setNotificationButtonIcon(currency.isSubscribed());
			}
		});
		return vh;
	}
	
	@Override
	public void onBindViewHolder(@NonNull VH holder, int position) {
		NotificationsListCurrency currency = currencies.get(position);
		holder.name.setText(currency.getName().toUpperCase());
		holder.setNotificationButtonIcon(currency.isSubscribed());
		// Position 0 is checked first, so a one-item list gets only the rounded-top background;
		// with three items, rows 0, 1 and 2 get top, plain and bottom.
		if(position == 0)
			holder.itemLayout.setBackgroundResource(R.drawable.white_cell_rounded_top);
		else if(position == currencies.size() - 1)
			holder.itemLayout.setBackgroundResource(R.drawable.white_cell_rounded_bottom);
		else
			holder.itemLayout.setBackgroundResource(R.drawable.white_cell);
	}
	
	@Override
	public int getItemCount() {
		return currencies.size();
	}
	
	@Override
	public long getItemId(int position) {
		// Two items with equal currency ids always get the same stable id.
		return currencies.get(position).getId().hashCode();
	}
	
	void updateData(List<NotificationsListCurrency> newData) {
		// The diff is computed against the old list before the field is replaced, and updates are
		// dispatched after it, so rebinding reads the new items.
		DiffUtil.DiffResult result = DiffUtil.calculateDiff(new CurrenciesDiffUtilCallback(currencies, newData));
		this.currencies = newData;
		result.dispatchUpdatesTo(this);
		// Rows that became or stopped being the first or last need their rounded background again.
		notifyItemRangeChanged(0, newData.size());
	}
	
	void setOnItemListener(OnItemListener listener) {
		this.onItemListener = listener;
	}
	
	/**
	 * Row holder whose views are filled by ButterKnife in its constructor.
	 */
	static class VH extends RecyclerView.ViewHolder {
		
		@BindView(R.id.name)
		TextView name;
		@BindView(R.id.btn_notification)
		AppCompatImageButton notificationButton;
		@BindView(R.id.item_layout)
		RelativeLayout itemLayout;
		
		public VH(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
		
		static VH with(ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			return new VH(inflater.inflate(R.layout.cell_notifications_list_currency, parent, false));
		}
		
		void setNotificationButtonIcon(boolean subscribed) {
			// Chooses the bell-on drawable when subscribed and the bell-off drawable otherwise;
			// both the bind step and the click handler use it.
			notificationButton.setImageResource(subscribed ? R.drawable.ic_notification_bell_on : R.drawable.ic_notification_bell_off);
		}
	}
}

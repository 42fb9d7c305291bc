/*
 * Tells DiffUtil how two currency lists differ. Items match by id, and they count as unchanged
 * when the upper-cased name and the subscribed flag are equal. A null list counts as empty, so the
 * per-item methods are never called for it.
 */
package com.evritix.cryptotrader.screen.settings.notifications;

import android.support.v7.util.DiffUtil;

import com.evritix.cryptotrader.data.db.entities.NotificationsListCurrency;

import java.util.List;

public class CurrenciesDiffUtilCallback extends DiffUtil.Callback {
	
	private final List<NotificationsListCurrency> oldList;
	private final List<NotificationsListCurrency> newList;
	
	public CurrenciesDiffUtilCallback(List<NotificationsListCurrency> oldList, List<NotificationsListCurrency> newList) {
		this.oldList = oldList;
		this.newList = newList;
	}
	
	@Override
	public int getOldListSize() {
		// A null list reports size 0, which makes a first update with no old data an insert of
		// every new item.
		return oldList == null ? 0 : oldList.size();
	}
	
	@Override
	public int getNewListSize() {
		return newList == null ? 0 : newList.size();
	}
	
	@Override
	public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
		NotificationsListCurrency oldCurrency = oldList.get(oldItemPosition);
		NotificationsListCurrency newCurrency = newList.get(newItemPosition);
		// Identity is the currency id alone, so a renamed currency is treated as changed, not as
		// removed and inserted.
		return oldCurrency.getId().equals(newCurrency.getId());
	}
	
	@Override
	public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
		NotificationsListCurrency oldCurrency = oldList.get(oldItemPosition);
		NotificationsListCurrency newCurrency = newList.get(newItemPosition);
		// Names are compared upper-cased, the same way the adapter shows them, so "btc" and "BTC"
		// count as the same content.
		return oldCurrency.getName().toUpperCase().equals(newCurrency.getName().toUpperCase()) &&
		oldCurrency.isSubscribed() == newCurrency.isSubscribed();
	}
}

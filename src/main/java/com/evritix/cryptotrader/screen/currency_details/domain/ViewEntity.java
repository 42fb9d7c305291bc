/*
 * Bundles a CurrencyHistory and a list of MarketPair values so they can pass through a Parcel
 * together. The history starts null until setHistory is called, and hasHistory treats a null or
 * empty history as absent. writeToParcel writes the history and then the pairs, and the Parcel
 * constructor reads them back in that same order, so any new field must be added at the same point
 * in both.
 */
package com.evritix.cryptotrader.screen.currency_details.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritix.cryptotrader.common.storage.MarketPair;

import java.util.ArrayList;
import java.util.List;

public class ViewEntity implements Parcelable {

    private CurrencyHistory history;
    private List<MarketPair> pairs;

    public ViewEntity(List<MarketPair> pairs) {
        this.pairs = pairs;
    }

    public CurrencyHistory getHistory() {
        return history;
    }

    public void setHistory(CurrencyHistory history) {
        this.history = history;
    }

    public boolean hasHistory() {
        return history != null && !history.isEmpty();
    }

    public List<MarketPair> getPairs() {
        return pairs;
    }

    public void setPairs(List<MarketPair> pairs) {
        this.pairs = pairs;
    }

    /**
     * Unlike hasHistory, this has no null check, so pairs must be non-null here even though the
     * constructor and setPairs accept null.
     */
    public boolean hasPairs() {
        return pairs.size() > 0;
    }

    public static final Parcelable.Creator<ViewEntity> CREATOR = new Parcelable.Creator<ViewEntity>() {
        @Override
        public ViewEntity createFromParcel(Parcel source) {
            return new ViewEntity(source);
        }

        @Override
        public ViewEntity[] newArray(int size) {
            return new ViewEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.history, flags);
        dest.writeList(this.pairs);
    }

    protected ViewEntity(Parcel in) {
        // CurrencyHistory's class loader is passed so its CREATOR can be found while unparcelling.
        this.history = in.readParcelable(CurrencyHistory.class.getClassLoader());
        this.pairs = new ArrayList<>();
        in.readList(this.pairs, MarketPair.class.getClassLoader());
    }
}

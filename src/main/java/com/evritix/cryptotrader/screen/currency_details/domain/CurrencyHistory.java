/*
 * Holds a price history as a list of Double arrays, turns it into a chart LineDataSet, and carries
 * it through an Android Parcel. In each array, index 0 becomes the chart entry's x and index 1 its
 * y. isEmpty treats a null list and an empty list alike. writeToParcel writes only the list, and
 * the Parcel constructor reads that one list back, so the two must stay in step.
 */
package com.evritix.cryptotrader.screen.currency_details.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

public class CurrencyHistory implements Parcelable {


    private List<Double[]> price;

    public List<Double[]> getPrice() {
        return price;
    }

    public boolean isEmpty() {
        return price == null || price.size() == 0;
    }

    /**
     * Call only when isEmpty is false: a null list throws on size(), and each point needs at least
     * two elements. The data set gets a null label.
     */
    public final LineDataSet toLineDataSet() {
        List<Entry> entries = new ArrayList<>(price.size());

        for (Double[] point : price) {
            entries.add(new Entry(point[0].floatValue(), point[1].floatValue()));
        }

        return new LineDataSet(entries, null);
    }

    public static final Parcelable.Creator<CurrencyHistory> CREATOR = new Parcelable.Creator<CurrencyHistory>() {
        @Override
        public CurrencyHistory createFromParcel(Parcel source) {
            return new CurrencyHistory(source);
        }

        @Override
        public CurrencyHistory[] newArray(int size) {
            return new CurrencyHistory[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.price);
    }

    public CurrencyHistory() {
    }

    protected CurrencyHistory(Parcel in) {
        // Reads into a fresh list in the order writeToParcel wrote it, using the Double[] class
        // loader for the elements.
        this.price = new ArrayList<Double[]>();
        in.readList(this.price, Double[].class.getClassLoader());
    }


    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * Immutable pairing of a period length in seconds, as Periods uses it, with the string resource
 * for its label. It can be passed through parcels. Equality and hashing use both fields.
 */
package com.evritix.cryptotrader.screen.periods;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.StringRes;

public class Period implements Parcelable {

    private int value;

    @StringRes
    private int labelRes;

    public Period(int value, @StringRes int labelRes) {
        this.value = value;
        this.labelRes = labelRes;
    }

    public int getValue() {
        return value;
    }

    @StringRes
    public int getLabelRes() {
        return labelRes;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        Period period = (Period) object;

        if (value != period.value) return false;
        return labelRes == period.labelRes;
    }

    @Override
    public int hashCode() {
        // For value 60 and label resource L the hash is 31 * 60 + L, that is 1860 + L.
        int result = value;
        result = 31 * result + labelRes;
        return result;
    }

    public static Period create(int value, @StringRes int labelRes) {
        return new Period(value, labelRes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written value first. The Parcel constructor must read them in the same order
        // or they swap.
        dest.writeInt(this.value);
        dest.writeInt(this.labelRes);
    }

    protected Period(Parcel in) {
        this.value = in.readInt();
        this.labelRes = in.readInt();
    }

    /**
     * Lets Android rebuild periods and period arrays from a parcel.
     */
    public static final Parcelable.Creator<Period> CREATOR = new Parcelable.Creator<Period>() {
        @Override
        public Period createFromParcel(Parcel source) {
            return new Period(source);
        }

        @Override
        public Period[] newArray(int size) {
            return new Period[size];
        }
    };
}

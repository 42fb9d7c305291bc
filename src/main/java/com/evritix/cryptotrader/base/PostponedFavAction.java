/*
 * A postponed request to set a currency's favourite flag, carrying the currency and the wanted
 * value. equals and hashCode use both fields, so the HashSet queues in the base classes keep one
 * entry per currency and flag value. Parceling writes and reads the two fields in the same order.
 */
package com.evritix.cryptotrader.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritix.cryptotrader.data.db.entities.Currency;

public class PostponedFavAction extends PostponedAction implements Parcelable {

    private Currency currency;
    private boolean fav;

    public PostponedFavAction(Currency currency, boolean fav) {
        this.currency = currency;
        this.fav = fav;
    }

    public Currency getCurrency() {
        return currency;
    }

    public boolean isFav() {
        return fav;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is used instead of instanceof, so an instance of a subclass never equals this
        // one.
        if (o == null || getClass() != o.getClass()) return false;

        PostponedFavAction that = (PostponedFavAction) o;

        if (fav != that.fav) return false;
        return currency.equals(that.currency);

    }

    @Override
    public int hashCode() {
        // Example: a currency that hashes to 7 gives 31*7+1 = 218 when fav is true and 217 when it
        // is false.
        int result = currency.hashCode();
        result = 31 * result + (fav ? 1 : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.currency, flags);
        dest.writeByte(this.fav ? (byte) 1 : (byte) 0);
    }

    protected PostponedFavAction(Parcel in) {
        // Reads must follow writeToParcel exactly: the currency first, then one byte, where any
        // non-zero value means true.
        this.currency = in.readParcelable(Currency.class.getClassLoader());
        this.fav = in.readByte() != 0;
    }

    public static final Creator<PostponedFavAction> CREATOR = new Creator<PostponedFavAction>() {
        @Override
        public PostponedFavAction createFromParcel(Parcel source) {
            return new PostponedFavAction(source);
        }

        @Override
        public PostponedFavAction[] newArray(int size) {
            return new PostponedFavAction[size];
        }
    };
}

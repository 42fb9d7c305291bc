/*
 * A Parcelable marker with no state for work a presenter or activity defers. Parceling writes and
 * reads nothing. equals is not overridden, so two separate instances are both kept in a HashSet.
 */
package com.evritix.cryptotrader.base;

import android.os.Parcel;
import android.os.Parcelable;

public class PostponedAction implements Parcelable {
    public PostponedAction() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected PostponedAction(Parcel in) {
    }

    public static final Creator<PostponedAction> CREATOR = new Creator<PostponedAction>() {
        @Override
        public PostponedAction createFromParcel(Parcel source) {
            return new PostponedAction(source);
        }

        @Override
        public PostponedAction[] newArray(int size) {
            return new PostponedAction[size];
        }
    };
}

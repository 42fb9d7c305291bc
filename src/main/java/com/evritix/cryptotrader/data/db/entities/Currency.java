/*
 * Holds one coin record, which is stored as a Room entity, filled from JSON by Gson, and passed
 * between components as a Parcelable. Every field is a String, so numbers keep exactly the text
 * they arrived with. equals and hashCode both cover all 14 fields, so two copies that differ in
 * any single figure are unequal. writeToParcel and the Parcel constructor read and write the
 * fields in one fixed order, and the two must stay in step.
 */
package com.evritix.cryptotrader.data.db.entities;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * A coin as served by api/v1/currencies/rates and stored in the Currency table. Every market
 * figure is kept as the text the backend sent.
 */
@Entity
public class Currency implements Parcelable {

    /**
     * The primary key: each id maps to exactly one row.
     */
    @PrimaryKey
    @NonNull
    private String id;
    private String name;
    private String symbol;
    private String rank;
    private String price_usd;
    private String price_btc;
    /**
     * A Java field name cannot start with a digit, so this annotation maps the JSON key
     * "24h_volume_usd" onto usd_volume_24h for Gson.
     */
    @SerializedName("24h_volume_usd")
    private String usd_volume_24h;
    private String market_cap_usd;
    private String available_supply;
    private String total_supply;
    private String percent_change_1h;
    private String percent_change_24h;
    private String percent_change_7d;
    private String last_updated;

    /**
     * Room and Gson use this empty constructor and then fill the fields; Room fills them through
     * the setters.
     */
    public Currency() {
    }

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getPrice_usd() {
        return price_usd;
    }

    public void setPrice_usd(String price_usd) {
        this.price_usd = price_usd;
    }

    public String getPrice_btc() {
        return price_btc;
    }

    public void setPrice_btc(String price_btc) {
        this.price_btc = price_btc;
    }

    public String getUsd_volume_24h() {
        return usd_volume_24h;
    }

    public void setUsd_volume_24h(String usd_volume_24h) {
        this.usd_volume_24h = usd_volume_24h;
    }

    public String getMarket_cap_usd() {
        return market_cap_usd;
    }

    public void setMarket_cap_usd(String market_cap_usd) {
        this.market_cap_usd = market_cap_usd;
    }

    public String getAvailable_supply() {
        return available_supply;
    }

    public void setAvailable_supply(String available_supply) {
        this.available_supply = available_supply;
    }

    public String getTotal_supply() {
        return total_supply;
    }

    public void setTotal_supply(String total_supply) {
        this.total_supply = total_supply;
    }

    public String getPercent_change_1h() {
        return percent_change_1h;
    }

    public void setPercent_change_1h(String percent_change_1h) {
        this.percent_change_1h = percent_change_1h;
    }

    public String getPercent_change_24h() {
        return percent_change_24h;
    }

    public void setPercent_change_24h(String percent_change_24h) {
        this.percent_change_24h = percent_change_24h;
    }

    public String getPercent_change_7d() {
        return percent_change_7d;
    }

    public void setPercent_change_7d(String percent_change_7d) {
        this.percent_change_7d = percent_change_7d;
    }

    public String getLast_updated() {
        return last_updated;
    }

    public void setLast_updated(String last_updated) {
        this.last_updated = last_updated;
    }

    /**
     * Compares all 14 fields one by one; two nulls in the same field count as equal. A copy that
     * differs only in price_usd, for instance, returns false here.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Currency that = (Currency) o;

        // Each line uses the same pattern: it returns false as soon as one field differs, and
        // otherwise goes on to the next field.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (symbol != null ? !symbol.equals(that.symbol) : that.symbol != null) return false;
        if (rank != null ? !rank.equals(that.rank) : that.rank != null) return false;
        if (price_usd != null ? !price_usd.equals(that.price_usd) : that.price_usd != null) return false;
        if (price_btc != null ? !price_btc.equals(that.price_btc) : that.price_btc != null) return false;
        if (usd_volume_24h != null ? !usd_volume_24h.equals(that.usd_volume_24h) : that.usd_volume_24h != null) return false;
        if (market_cap_usd != null ? !market_cap_usd.equals(that.market_cap_usd) : that.market_cap_usd != null) return false;
        if (available_supply != null ? !available_supply.equals(that.available_supply) : that.available_supply != null) return false;
        if (total_supply != null ? !total_supply.equals(that.total_supply) : that.total_supply != null) return false;
        if (percent_change_1h != null ? !percent_change_1h.equals(that.percent_change_1h) : that.percent_change_1h != null) return false;
        if (percent_change_24h != null ? !percent_change_24h.equals(that.percent_change_24h) : that.percent_change_24h != null) return false;
        if (percent_change_7d != null ? !percent_change_7d.equals(that.percent_change_7d) : that.percent_change_7d != null) return false;
        // last_updated is the final field, so its comparison result becomes the method's result.
        return last_updated != null ? last_updated.equals(that.last_updated) : that.last_updated == null;
    }

    /**
     * Builds the hash from the same 14 fields that equals checks, so equal objects always get
     * equal hashes.
     */
    @Override
    public int hashCode() {
        // A null field counts as 0. Each step multiplies the running result by 31 before adding
        // the next field's hash, so the field order changes the hash.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (symbol != null ? symbol.hashCode() : 0);
        result = 31 * result + (rank != null ? rank.hashCode() : 0);
        result = 31 * result + (price_usd != null ? price_usd.hashCode() : 0);
        result = 31 * result + (price_btc != null ? price_btc.hashCode() : 0);
        result = 31 * result + (usd_volume_24h != null ? usd_volume_24h.hashCode() : 0);
        result = 31 * result + (market_cap_usd != null ? market_cap_usd.hashCode() : 0);
        result = 31 * result + (available_supply != null ? available_supply.hashCode() : 0);
        result = 31 * result + (total_supply != null ? total_supply.hashCode() : 0);
        result = 31 * result + (percent_change_1h != null ? percent_change_1h.hashCode() : 0);
        result = 31 * result + (percent_change_24h != null ? percent_change_24h.hashCode() : 0);
        result = 31 * result + (percent_change_7d != null ? percent_change_7d.hashCode() : 0);
        result = 31 * result + (last_updated != null ? last_updated.hashCode() : 0);
        return result;
    }

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 14 strings in declaration order, and null strings are allowed. Reordering this
     * list without also reordering the Parcel constructor would shift every value into the wrong
     * field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.symbol);
        dest.writeString(this.rank);
        dest.writeString(this.price_usd);
        dest.writeString(this.price_btc);
        dest.writeString(this.usd_volume_24h);
        dest.writeString(this.market_cap_usd);
        dest.writeString(this.available_supply);
        dest.writeString(this.total_supply);
        dest.writeString(this.percent_change_1h);
        dest.writeString(this.percent_change_24h);
        dest.writeString(this.percent_change_7d);
        dest.writeString(this.last_updated);
    }

    @Ignore
    protected Currency(Parcel in) {
        // Reads the strings back in the same order that writeToParcel wrote them.
        this.id = in.readString();
        this.name = in.readString();
        this.symbol = in.readString();
        this.rank = in.readString();
        this.price_usd = in.readString();
        this.price_btc = in.readString();
        this.usd_volume_24h = in.readString();
        this.market_cap_usd = in.readString();
        this.available_supply = in.readString();
        this.total_supply = in.readString();
        this.percent_change_1h = in.readString();
        this.percent_change_24h = in.readString();
        this.percent_change_7d = in.readString();
        this.last_updated = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild a Currency from a Parcel.
     */
    public static final Creator<Currency> CREATOR = new Creator<Currency>() {
        @Override
        public Currency createFromParcel(Parcel source) {
            return new Currency(source);
        }

        @Override
        public Currency[] newArray(int size) {
            // Returns an array of empty slots, all null, which the caller fills.
            return new Currency[size];
        }
    };
}

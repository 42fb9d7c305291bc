/*
 * Gson-mapped model of one notification subscription, with a getter and setter for each field.
 * Each @SerializedName fixes the JSON key. @Expose keeps the field when Gson is built to skip
 * unannotated fields.
 */
package com.evritix.cryptotrader.network.domain.get_currency_subscriptions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationSubscription {

    @SerializedName("subscription_type")
    @Expose
    private String subscriptionType;
    @SerializedName("currency")
    @Expose
    private Currency currency;
    @SerializedName("device")
    @Expose
    private Device device;
    /**
     * Typed as Object, so Gson accepts any JSON value here: a map, list, string, number or null.
     */
    @SerializedName("user")
    @Expose
    private Object user;
    @SerializedName("uuid")
    @Expose
    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSubscriptionType() {
        return subscriptionType;
    }

    public void setSubscriptionType(String subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public Object getUser() {
        return user;
    }

    public void setUser(Object user) {
        this.user = user;
    }

}

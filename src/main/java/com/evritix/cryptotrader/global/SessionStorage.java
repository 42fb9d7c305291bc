/*
 * Keeps per-user session values in the "user_session" preferences file: the auth token, the
 * device-registered flag, the last picked chart period and the chart indicator. It also reads the
 * device's ANDROID_ID. Writes use apply(), so they reach memory at once and disk later.
 */
package com.evritix.cryptotrader.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.evritix.cryptotrader.screen.periods.Period;
import com.evritix.cryptotrader.screen.periods.Periods;

public class SessionStorage {

    public static final String DEVICE_REGISTERED = "device_registered";
    public static final String CHART_INDICATOR = "chart_indicator";

    private static final String TOKEN ="token";
    private static final String FCM_TOKEN = "fcm_token";
    private static final String LAST_PICKED_PERIOD = "last_picked_period";

    private final SharedPreferences prefs;
    private final String packageName;
    private String deviceToken;

    /**
     * Package-private, so code outside this package cannot call it and gets the instance from
     * DataModule.sessionStorage instead.
     */
    SessionStorage(Context c) {
        this.prefs = c.getSharedPreferences("user_session", Context.MODE_PRIVATE);
        this.packageName = c.getPackageName();
        // Read once here; the static getDeviceToken(Context) reads the setting again on each call.
        this.deviceToken = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void saveToken(String token) {
        prefs.edit().putString(TOKEN, token).apply();
    }

    public String getToken() {
        return prefs.getString(TOKEN, null);
    }

    @Deprecated
    public String getDeviceToken() {
        return deviceToken;
    }

    public static String getDeviceToken(Context c) {
        return Settings.Secure.getString(c.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * With nothing saved, 180 is passed to Periods.from; saveLastPickedPeriod stores
     * period.getValue(), the same int form that is read back here.
     */
    public Period getLastPickedPeriod() {
        return Periods.from(prefs.getInt(LAST_PICKED_PERIOD, 180));
    }

    public void saveLastPickedPeriod(Period period) {
        prefs.edit().putInt(LAST_PICKED_PERIOD, period.getValue()).apply();
    }

    public String getChartIndicator() {
        // Returns "RSI" until an indicator name is saved.
        return prefs.getString(CHART_INDICATOR, "RSI");
    }

    public void saveChartIndicator(String indicatorName) {
        prefs.edit().putString(CHART_INDICATOR, indicatorName).apply();
    }

    /**
     * A saved empty string counts as signed out, the same as having no token.
     */
    public boolean isAuthorized() {
        return !TextUtils.isEmpty(prefs.getString(TOKEN, null));
    }

    public boolean isDeviceRegistered() {
        // Stays false until setDeviceRegistered(true) is called.
        return prefs.getBoolean(DEVICE_REGISTERED, false);
    }

    public void setDeviceRegistered(boolean b) {
        prefs.edit().putBoolean(DEVICE_REGISTERED, b).apply();
    }

}

/*
 * Holds the host activity and a presenter of any type P for subclasses. Its activity-result and
 * permission-result hooks do nothing, so subclasses override them when they need those callbacks.
 */
package com.evritix.cryptotrader.base;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

public class BaseInteractor<P> {

    protected AppCompatActivity activity;
    protected P presenter;

    public BaseInteractor(AppCompatActivity activity, P presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {}
}

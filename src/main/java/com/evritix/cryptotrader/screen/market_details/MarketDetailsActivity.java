/*
 * Shows the market details screen by inflating its layout; the static start helper launches it
 * from a Context with an intent that carries no extras.
 */
package com.evritix.cryptotrader.screen.market_details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evritix.cryptotrader.R;

public class MarketDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_details);
    }

    public static void start(Context ctx){
        Intent intent = new Intent(ctx, MarketDetailsActivity.class);
        ctx.startActivity(intent);
    }
}

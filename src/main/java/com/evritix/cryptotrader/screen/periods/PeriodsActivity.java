/*
 * Lets the user pick a chart period from a list. The choice is saved as the last picked period in
 * session storage and the screen finishes, so the caller reads the choice from storage rather than
 * from an activity result. The toolbar's navigation button simply goes back.
 */
package com.evritix.cryptotrader.screen.periods;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Window;
import android.view.WindowManager;

import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.base.BaseActivity;
import com.evritix.cryptotrader.global.DataModule;
import com.evritix.cryptotrader.global.SessionStorage;

import java.util.List;

public class PeriodsActivity extends BaseActivity {

    private SessionStorage sessionStorage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window background is made transparent before the base activity and the layout are
        // set up.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_periods);
        changeStatusBarColor();
        sessionStorage = DataModule.sessionStorage(this);
        ((Toolbar)findViewById(R.id.toolbar)).setNavigationOnClickListener((view) -> {
            onBackPressed();
        });
        List<Period> list = Periods.list();
        RecyclerView recyclerView = findViewById(R.id.currencies_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new PeriodsAdapter(list, (view) -> {
            // The adapter sets this listener on each item root, so the clicked view's adapter
            // position indexes the same list the adapter shows.
            int position = recyclerView.getChildAdapterPosition(view);
            emitResult(list.get(position));
        }));
    }

    private void emitResult(Period period) {
        sessionStorage.saveLastPickedPeriod(period);
        finish();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PeriodsActivity.class);
        context.startActivity(intent);
    }

    private void changeStatusBarColor() {
        // setStatusBarColor exists only from Lollipop on. The translucent flag is cleared and
        // system bar backgrounds are enabled so that the colour is drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorChartDark));
        }
    }
}

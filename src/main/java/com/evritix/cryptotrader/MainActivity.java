/*
 * Each tab's fragment lives in the FragmentManager under a tag made from its menu id with
 * String.valueOf, and showTab and tab find it again by that tag. Selecting an item runs showTab,
 * and reselecting the current item calls didClickNavigationAgain on that tab's fragment. The first
 * tab is shown only on a fresh start, because a recreated activity gets its fragments back from
 * the FragmentManager.
 */
package com.evritix.cryptotrader;

import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.evritix.cryptotrader.screen.MainScreenFragment;
import com.evritix.cryptotrader.screen.markets.MarketsFragment;
import com.evritix.cryptotrader.screen.settings.SettingsFragment;
import com.evritix.cryptotrader.screen.trending.TrendingFragment;

/**
 * The app's start: the Trending, Markets and Settings tabs behind a bottom navigation. Each tab's
 * fragment is made once and detached while another tab is shown.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The tabs showTab walks through. A menu id missing from this array is never added or
     * detached.
     */
    private static final int[] TAB_IDS = {R.id.navigation_trending, R.id.navigation_markets, R.id.navigation_settings};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(item -> {
            showTab(item.getItemId());
            return true;
        });
        // Reselection only happens on the tab already shown, which showTab has added under that
        // id's tag, so the lookup finds it.
        navigation.setOnNavigationItemReselectedListener(item ->
                ((MainScreenFragment) tab(item.getItemId())).didClickNavigationAgain());
        // After a recreation the FragmentManager restores the tagged fragments, attached or
        // detached as they were, so calling showTab here would add a second copy.
        if (savedInstanceState == null) {
            showTab(navigation.getSelectedItemId());
        }
    }

    private void showTab(int id) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int tabId : TAB_IDS) {
            Fragment fragment = fragmentManager.findFragmentByTag(String.valueOf(tabId));
            if (tabId == id) {
                if (fragment == null) {
                    transaction.add(R.id.container, newTab(id), String.valueOf(id));
                } else {
                    transaction.attach(fragment);
                }
            } else if (fragment != null && !fragment.isDetached()) {
                transaction.detach(fragment);
            }
        }
        // commitNow applies the transaction at once, so a findFragmentByTag right afterwards, as
        // in the reselect listener, already finds the added fragment.
        transaction.commitNow();
    }

    private Fragment tab(int id) {
        return getSupportFragmentManager().findFragmentByTag(String.valueOf(id));
    }

    private static Fragment newTab(int id) {
        if (id == R.id.navigation_markets) {
            return MarketsFragment.newInstance();
        } else if (id == R.id.navigation_settings) {
            return new SettingsFragment();
        }
        return TrendingFragment.newInstance();
    }
}

/*
 * Builds a long-duration Snackbar saying that a currency or market pair was added to or removed
 * from favorites. The static factories compose the text, and nothing is displayed until show is
 * called.
 */
package com.evritix.cryptotrader.common;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewParent;

public class FavSnackbar {
    private Snackbar snackbar;

    private FavSnackbar(View anchorView, String text, boolean isFav) {
        View coordinatorLayout = findCoordinatorLayout(anchorView);

        // Falls back to the anchor view when no CoordinatorLayout is among its parents
        snackbar = Snackbar.make(coordinatorLayout != null ? coordinatorLayout : anchorView, text, Snackbar.LENGTH_LONG);
    }

    public void show() {
        snackbar.show();
    }

    /**
     * Walks up the parent chain recursively and returns the first CoordinatorLayout, or null on
     * reaching a null parent or one that is not a View.
     */
    private static View findCoordinatorLayout(View anchorView) {
        ViewParent nextParent = anchorView.getParent();
        if (nextParent == null) return null;
        if (!(nextParent instanceof View)) return null;
        if (nextParent instanceof CoordinatorLayout) return (View) nextParent;
        return findCoordinatorLayout((View) nextParent);
    }

    public static FavSnackbar forCurrency(View anchorView, String coin, boolean isFav) {
        String text = coin + " " + (isFav ? "added to favorites" : "removed from favorites");
        return new FavSnackbar(anchorView, text, isFav);
    }

    public static FavSnackbar forMarketPair(View anchorView, String exchange, String mainCurrency, String counterCurrency, boolean isFav) {
        // Upper-cases each part, so ("ex", "btc", "usd", true) gives "EX BTC/USD added to
        // favorites".
        String text = exchange.toUpperCase() + " " + mainCurrency.toUpperCase() + "/" + counterCurrency.toUpperCase() + " ";

        text += isFav ? "added to favorites" : "removed from favorites";

        return new FavSnackbar(anchorView, text, isFav);
    }
}

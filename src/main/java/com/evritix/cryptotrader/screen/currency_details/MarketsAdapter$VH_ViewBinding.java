/*
 * Fills a market row holder's four text views and its favourite corner by looking up ids under the
 * row view. favCorner is looked up as a plain View, while the others must be TextViews.
 */
package com.evritix.cryptotrader.screen.currency_details;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evritix.cryptotrader.R;

public final class MarketsAdapter$VH_ViewBinding implements Unbinder {
  private MarketsAdapter.VH target;

  @UiThread
  public MarketsAdapter$VH_ViewBinding(MarketsAdapter.VH target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.currencyPair = Utils.findRequiredViewAsType(source, R.id.tv_currency_pair, "field 'currencyPair'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'price'", TextView.class);
    target.change = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'change'", TextView.class);
    target.favCorner = Utils.findRequiredView(source, R.id.iv_corner, "field 'favCorner'");
  }

  @Override
  public void unbind() {
    MarketsAdapter.VH target = this.target;
    // Unbinding works only once: the target reference is cleared, so a repeated call throws
    // IllegalStateException, and the holder's fields stay null until it is bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.currencyPair = null;
    target.price = null;
    target.change = null;
    target.favCorner = null;
  }
}

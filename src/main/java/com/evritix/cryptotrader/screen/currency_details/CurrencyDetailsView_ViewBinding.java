/*
 * Fills the toolbar and recyclerView fields of CurrencyDetailsView by looking up their ids under
 * the source view; a missing view or one of the wrong type fails at construction.
 */
package com.evritix.cryptotrader.screen.currency_details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evritix.cryptotrader.R;

public class CurrencyDetailsView_ViewBinding implements Unbinder {
  private CurrencyDetailsView target;

  @UiThread
  public CurrencyDetailsView_ViewBinding(CurrencyDetailsView target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.currencies_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CurrencyDetailsView target = this.target;
    // The target is cleared before its fields, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
  }
}

/*
 * Butter Knife binding for MarketsFragment. The constructor finds the toolbar, list and state
 * layout in the inflated root and assigns them to the fragment's fields, and unbind clears them
 * again.
 */
package com.evritix.cryptotrader.screen.markets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.common.StateLayout;
import com.evritix.cryptotrader.common.searchable_toolbar.SearchableToolbar;

public class MarketsFragment_ViewBinding implements Unbinder {
  private MarketsFragment target;

  @UiThread
  public MarketsFragment_ViewBinding(MarketsFragment target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has another type. The quoted text
    // names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", SearchableToolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.currencies_list, "field 'recyclerView'", RecyclerView.class);
    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.state_layout, "field 'stateLayout'", StateLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MarketsFragment target = this.target;
    // A second unbind throws, since the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
    target.stateLayout = null;
  }
}

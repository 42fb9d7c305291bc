/*
 * Fills the four view fields of NotificationsActivity from its window and clears them on unbind.
 * The one-argument constructor searches the activity's decor view; the two-argument one searches
 * any given root. Each lookup is required and typed, so a missing or mismatched view throws at
 * bind time.
 */
package com.evritix.cryptotrader.screen.settings.notifications;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evritix.cryptotrader.R;

public class NotificationsActivity_ViewBinding implements Unbinder {
  private NotificationsActivity target;

  @UiThread
  public NotificationsActivity_ViewBinding(NotificationsActivity target) {
    // The decor view is the root of the whole window, so any id in the content layout can be
    // found; setContentView must have run before this.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotificationsActivity_ViewBinding(NotificationsActivity target, View source) {
    this.target = target;

    // Throws IllegalStateException naming rootLayout if the id is absent or the view is not a
    // RelativeLayout; the other three lookups behave the same.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.currenciesList = Utils.findRequiredViewAsType(source, R.id.currencies_list, "field 'currenciesList'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationsActivity target = this.target;
    // Clearing target first makes any second unbind throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released together with the window.
    target.rootLayout = null;
    target.toolbar = null;
    target.currenciesList = null;
    target.swipeRefreshLayout = null;
  }
}

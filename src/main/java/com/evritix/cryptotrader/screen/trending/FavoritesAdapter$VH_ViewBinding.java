/*
 * Wires the views of a favourites row, including its foreground layout, into the holder's fields
 * and clears them again later. The constructor looks up each child by id and casts it to the
 * expected type, and it throws when an id is missing from the layout. unbind nulls the same five
 * fields and can run only once.
 */
package com.evritix.cryptotrader.screen.trending;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageButton;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evritix.cryptotrader.R;

public class FavoritesAdapter$VH_ViewBinding implements Unbinder {
  private FavoritesAdapter.VH target;

  @UiThread
  public FavoritesAdapter$VH_ViewBinding(FavoritesAdapter.VH target, View source) {
    this.target = target;

    // viewForeground is the layout that the holder returns from getForegroundView.
    target.viewForeground = Utils.findRequiredViewAsType(source, R.id.view_foreground, "field 'viewForeground'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'value'", TextView.class);
    target.change = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'change'", TextView.class);
    target.notificationButton = Utils.findRequiredViewAsType(source, R.id.btn_notification, "field 'notificationButton'", AppCompatImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoritesAdapter.VH target = this.target;
    // target also acts as the bound flag: null means unbind has already run, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewForeground = null;
    target.title = null;
    target.value = null;
    target.change = null;
    target.notificationButton = null;
  }
}

/*
 * Fills the three view fields of a currency list holder from its row view and clears them again on
 * unbind. Each lookup is required and typed, so a missing or wrongly typed view in the row layout
 * throws at bind time.
 */
package com.evritix.cryptotrader.screen.settings.notifications;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageButton;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evritix.cryptotrader.R;

public class CurrenciesAdapter$VH_ViewBinding implements Unbinder {
  private CurrenciesAdapter.VH target;

  @UiThread
  public CurrenciesAdapter$VH_ViewBinding(CurrenciesAdapter.VH target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if the id is absent or the view is not a
    // RelativeLayout.
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", RelativeLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.notificationButton = Utils.findRequiredViewAsType(source, R.id.btn_notification, "field 'notificationButton'", AppCompatImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CurrenciesAdapter.VH target = this.target;
    // unbind can run only once; a second call throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemLayout = null;
    target.name = null;
    target.notificationButton = null;
  }
}

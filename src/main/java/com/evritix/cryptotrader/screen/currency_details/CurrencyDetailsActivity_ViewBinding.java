/*
 * Connects the currency details activity to its two image buttons. The constructor finds each
 * button by id, stores it in the activity's field, and gives it a debouncing listener that calls
 * the matching activity method. unbind clears the fields and listeners again.
 */
package com.evritix.cryptotrader.screen.currency_details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evritix.cryptotrader.R;

public class CurrencyDetailsActivity_ViewBinding implements Unbinder {
  private CurrencyDetailsActivity target;

  private View view2131230780;

  private View view2131230782;

  @UiThread
  public CurrencyDetailsActivity_ViewBinding(CurrencyDetailsActivity target) {
    // Searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CurrencyDetailsActivity_ViewBinding(final CurrencyDetailsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id; the description string names the field
    // and method for that error.
    view = Utils.findRequiredView(source, R.id.btn_favorite, "field 'btnFavorite' and method 'changeFavoriteStatus'");
    target.btnFavorite = Utils.castView(view, R.id.btn_favorite, "field 'btnFavorite'", AppCompatImageButton.class);
    // Kept so unbind can remove the listener from this exact view.
    view2131230780 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeFavoriteStatus();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_notification, "field 'btnNotification' and method 'changeNotificationStatus'");
    target.btnNotification = Utils.castView(view, R.id.btn_notification, "field 'btnNotification'", AppCompatImageButton.class);
    view2131230782 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeNotificationStatus();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CurrencyDetailsActivity target = this.target;
    // A second unbind fails fast instead of clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnFavorite = null;
    target.btnNotification = null;

    // Removing the listeners stops later clicks from calling into the unbound activity.
    view2131230780.setOnClickListener(null);
    view2131230780 = null;
    view2131230782.setOnClickListener(null);
    view2131230782 = null;
  }
}

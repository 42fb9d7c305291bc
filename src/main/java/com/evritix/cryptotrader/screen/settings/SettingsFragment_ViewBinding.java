/*
 * Connects a SettingsFragment to the views of its layout through ButterKnife. The constructor
 * finds each required view under the given root and stores the sign-in/out button in the fragment.
 * It gives every button a click listener that calls one fragment method. It keeps each clicked
 * view in a field so that unbind can later remove the listeners and drop the references. The
 * constructor must run once before unbind, and unbind may run only once.
 */
package com.evritix.cryptotrader.screen.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evritix.cryptotrader.R;

/**
 * Holds the fragment and the clickable views between binding and unbinding; every field is set in
 * the constructor and cleared in unbind.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  private View view2131230788;

  private View view2131230783;

  private View view2131230790;

  private View view2131230779;

  private View view2131230787;

  private View view2131230785;

  private View view2131230789;

  private View view2131230777;

  private View view2131230778;

  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    // The target is stored first, because unbind reads it to detect a second call.
    this.target = target;

    View view;
    // Utils.findRequiredView throws IllegalStateException, with the quoted description in its
    // message, if the id is missing under source, so a layout without this button fails at bind
    // time and not on click.
    view = Utils.findRequiredView(source, R.id.btn_sign_in_out, "field 'btnSignInOut' and method 'signOut'");
    // castView throws if the found view is not a TextView; the same view serves both as the field
    // and as the click source.
    target.btnSignInOut = Utils.castView(view, R.id.btn_sign_in_out, "field 'btnSignInOut'", TextView.class);
    view2131230788 = view;
    // DebouncingOnClickListener filters rapid repeated taps, so a double tap calls signOut only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.signOut();
      }
    });
    // This and the other buttons below are bound for clicks only; no fragment field holds them, so
    // only these view fields keep them for unbind.
    view = Utils.findRequiredView(source, R.id.btn_notifications, "method 'didClickNotifications'");
    view2131230783 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.didClickNotifications();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_telegram_channel, "method 'didClickTelegramChannel'");
    view2131230790 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.didClickTelegramChannel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_facebook_page, "method 'didClickFacebookPage'");
    view2131230779 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.didClickFacebookPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share_with_traders, "method 'didClickShareWithTraders'");
    view2131230787 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.didClickShareWithTraders();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_rate_us, "method 'didClickRateUs'");
    view2131230785 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.didClickRateUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_support, "method 'didClickSupport'");
    view2131230789 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.didClickSupport();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_business, "method 'didClickBusiness'");
    view2131230777 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.didClickBusiness();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_coin_request, "method 'didClickCoinRequest'");
    view2131230778 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.didClickCoinRequest();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    // A second unbind fails loudly because target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's field lets the button be released with the fragment's view.
    target.btnSignInOut = null;

    // Removing each listener drops the anonymous classes that capture the fragment, so a view that
    // outlives the binding does not keep the fragment reachable.
    view2131230788.setOnClickListener(null);
    view2131230788 = null;
    view2131230783.setOnClickListener(null);
    view2131230783 = null;
    view2131230790.setOnClickListener(null);
    view2131230790 = null;
    view2131230779.setOnClickListener(null);
    view2131230779 = null;
    view2131230787.setOnClickListener(null);
    view2131230787 = null;
    view2131230785.setOnClickListener(null);
    view2131230785 = null;
    view2131230789.setOnClickListener(null);
    view2131230789 = null;
    view2131230777.setOnClickListener(null);
    view2131230777 = null;
    view2131230778.setOnClickListener(null);
    view2131230778 = null;
  }
}

/*
 * Attaches click listeners to the dialog's free-trial button and not-now view, calling
 * onFreeTrialButtonClicked and onNotNowClicked. It keeps both views so unbind can detach them. No
 * dialog fields are assigned, so unbind only clears listeners and its own references.
 */
package com.cyvitix.slideshow.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kitegames.slideshow.maker.R;

public class PurchaseWarningDialog_ViewBinding implements Unbinder {
  private PurchaseWarningDialog target;

  private View freeTrialButtonView;

  private View notNowView;

  @UiThread
  public PurchaseWarningDialog_ViewBinding(final PurchaseWarningDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout, naming the handler method in
    // the message.
    view = Utils.findRequiredView(source, R.id.button_free_trial, "method 'onFreeTrialButtonClicked'");
    freeTrialButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFreeTrialButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_not_now, "method 'onNotNowClicked'");
    notNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotNowClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchaseWarningDialog target = this.target;
    // Guards against a second unbind, which would otherwise reach view fields that were already
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    freeTrialButtonView.setOnClickListener(null);
    freeTrialButtonView = null;
    notNowView.setOnClickListener(null);
    notNowView = null;
  }
}

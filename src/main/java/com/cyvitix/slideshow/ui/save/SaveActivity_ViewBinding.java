/*
 * Wires SaveActivity to its layout in one constructor pass. Fifteen activity fields receive views,
 * and eight views get click listeners that call the activity's share, navigation, finish and
 * cancel handlers. Six views serve as both a field and a click target, so one lookup feeds both
 * the cast field and the listener. The eight clickable views are also kept in private fields,
 * which unbind uses to detach listeners after nulling every activity field; unbind can run only
 * once per binding.
 */
package com.cyvitix.slideshow.ui.save;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.guilhe.circularprogressview.CircularProgressView;
import com.kitegames.slideshow.maker.R;

public class SaveActivity_ViewBinding implements Unbinder {
  private SaveActivity target;

  /**
   * Each of these eight fields holds a clickable view only so that unbind can remove its listener;
   * none is read anywhere else in this class.
   */
  private View facebookShareView;

  private View instagramShareView;

  private View messengerShareView;

  private View moreShareView;

  private View backButtonView;

  private View homeButtonView;

  private View finishButtonView;

  private View cancelSavingButtonView;

  @UiThread
  public SaveActivity_ViewBinding(final SaveActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw when the id is missing or, for the typed
    // form, when the view is not the requested class; the quoted text names the field or method in
    // that message.
    target.circularProgress = Utils.findRequiredViewAsType(source, R.id.circularProgress, "field 'circularProgress'", CircularProgressView.class);
    view = Utils.findRequiredView(source, R.id.facebookShare, "field 'facebook' and method 'facebookShareButtonClicked'");
    // castView reuses the view found on the line above as a RelativeLayout for the field, so
    // facebook and the listener's view are the same object and the id is not searched twice.
    target.facebook = Utils.castView(view, R.id.facebookShare, "field 'facebook'", RelativeLayout.class);
    facebookShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.facebookShareButtonClicked();
      }
    });
    target.textView_progress = Utils.findRequiredViewAsType(source, R.id.textView_progress, "field 'textView_progress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.instagramShare, "field 'instagram' and method 'instagramShareButtonClicked'");
    target.instagram = Utils.castView(view, R.id.instagramShare, "field 'instagram'", RelativeLayout.class);
    instagramShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.instagramShareButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.messengerShare, "field 'btnMessenger' and method 'onMessengerClicked'");
    target.btnMessenger = Utils.castView(view, R.id.messengerShare, "field 'btnMessenger'", RelativeLayout.class);
    messengerShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessengerClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.moreShare, "field 'btnMore' and method 'moreShareButtonClicked'");
    target.btnMore = Utils.castView(view, R.id.moreShare, "field 'btnMore'", RelativeLayout.class);
    moreShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moreShareButtonClicked();
      }
    });
    // No cast is applied to toolbar or to the layout fields below, so they accept a view of any
    // class.
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.share_layout = Utils.findRequiredView(source, R.id.share_layout, "field 'share_layout'");
    target.progress_root_layout = Utils.findRequiredView(source, R.id.progress_root_layout, "field 'progress_root_layout'");
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back' and method 'onBackButtonPressed'");
    target.btn_back = Utils.castView(view, R.id.btn_back, "field 'btn_back'", RelativeLayout.class);
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The back and home handlers receive the clicked view p0, unlike the other six handlers,
        // which take no arguments.
        target.onBackButtonPressed(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_home, "field 'btn_home' and method 'onHomeButtonClicked'");
    target.btn_home = Utils.castView(view, R.id.btn_home, "field 'btn_home'", RelativeLayout.class);
    homeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeButtonClicked(p0);
      }
    });
    target.progress_showing_layout = Utils.findRequiredView(source, R.id.progress_showing_layout, "field 'progress_showing_layout'");
    target.progress_status_showing_layout = Utils.findRequiredView(source, R.id.progress_status_showing_layout, "field 'progress_status_showing_layout'");
    target.canceled_message_layout = Utils.findRequiredView(source, R.id.canceled_message_layout, "field 'canceled_message_layout'");
    target.canceled_message_textview = Utils.findRequiredViewAsType(source, R.id.canceled_message_textview, "field 'canceled_message_textview'", TextView.class);
    // Finish and cancel are bound only as click targets; the activity has no field for them.
    view = Utils.findRequiredView(source, R.id.finish_button, "method 'finishButtonClicked'");
    finishButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel_saving, "method 'cancelButtonClicked'");
    cancelSavingButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SaveActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw on the check above instead of failing on
    // views cleared below.
    this.target = null;

    // Every field the constructor filled is reset to null, fifteen in all.
    target.circularProgress = null;
    target.facebook = null;
    target.textView_progress = null;
    target.instagram = null;
    target.btnMessenger = null;
    target.btnMore = null;
    target.toolbar = null;
    target.share_layout = null;
    target.progress_root_layout = null;
    target.btn_back = null;
    target.btn_home = null;
    target.progress_showing_layout = null;
    target.progress_status_showing_layout = null;
    target.canceled_message_layout = null;
    target.canceled_message_textview = null;

    // Listeners are removed before each reference is dropped, because a listener left on a view
    // keeps a path to the activity through the captured target.
    facebookShareView.setOnClickListener(null);
    facebookShareView = null;
    instagramShareView.setOnClickListener(null);
    instagramShareView = null;
    messengerShareView.setOnClickListener(null);
    messengerShareView = null;
    moreShareView.setOnClickListener(null);
    moreShareView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    homeButtonView.setOnClickListener(null);
    homeButtonView = null;
    finishButtonView.setOnClickListener(null);
    finishButtonView = null;
    cancelSavingButtonView.setOnClickListener(null);
    cancelSavingButtonView = null;
  }
}

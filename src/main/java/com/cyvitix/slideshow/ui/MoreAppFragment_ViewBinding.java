/*
 * Connects MoreAppFragment to its inflated layout. The constructor stores the two text views in
 * the fragment, then attaches click listeners that call backButtonPressed and
 * addMusicButtonClicked. The two clickable views are kept here so unbind can detach their
 * listeners and drop every reference, which sets the fragment's view fields back to null.
 */
package com.cyvitix.slideshow.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kitegames.slideshow.maker.R;

public class MoreAppFragment_ViewBinding implements Unbinder {
  private MoreAppFragment target;

  private View backButtonView;

  private View addMusicButtonView;

  @UiThread
  public MoreAppFragment_ViewBinding(final MoreAppFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view has the wrong type,
    // naming the field or method in the message, so a broken layout fails at bind time instead of
    // leaving a null field.
    target.addMusicTextView = Utils.findRequiredViewAsType(source, R.id.text_add_music_install, "field 'addMusicTextView'", TextView.class);
    target.addMusicRatingTextView = Utils.findRequiredViewAsType(source, R.id.text_rating_add_music, "field 'addMusicRatingTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_back_button, "method 'backButtonPressed'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backButtonPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_add_music_to_video, "method 'addMusicButtonClicked'");
    addMusicButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addMusicButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreAppFragment target = this.target;
    // Target is cleared first, so a second unbind fails here with a clear message rather than on
    // views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addMusicTextView = null;
    target.addMusicRatingTextView = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;
    addMusicButtonView.setOnClickListener(null);
    addMusicButtonView = null;
  }
}

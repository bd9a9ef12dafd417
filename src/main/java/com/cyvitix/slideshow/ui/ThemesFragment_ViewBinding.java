/*
 * Stores the fragment's themes RecyclerView into ThemesFragment when constructed and sets it back
 * to null on unbind; with no click bindings, there is nothing else to release.
 */
package com.cyvitix.slideshow.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kitegames.slideshow.maker.R;

public class ThemesFragment_ViewBinding implements Unbinder {
  private ThemesFragment target;

  @UiThread
  public ThemesFragment_ViewBinding(ThemesFragment target, View source) {
    this.target = target;

    target.themesRecyclerView = Utils.findRequiredViewAsType(source, R.id.themesRecyclerview, "field 'themesRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemesFragment target = this.target;
    // A second unbind throws here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.themesRecyclerView = null;
  }
}

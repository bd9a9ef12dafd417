/*
 * Wires the landing fragment's views and click handlers from an inflated layout root, and undoes
 * this on unbind. The constructor finds each required view by id, casts it to the field's type and
 * assigns it straight into the fragment's fields, so those fields cannot be private. The shop
 * button and the create button get debouncing listeners that call onShopClick and
 * onCreteSlideShowClick. unbind works once: it nulls the fragment's view fields and detaches both
 * listeners, and a second call throws IllegalStateException.
 */
package com.cyvitix.slideshow.ui.landing;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kitegames.slideshow.maker.R;

public class LandingFragment_ViewBinding implements Unbinder {
  private LandingFragment target;

  /**
   * Kept only so unbind can remove the listener set on it.
   */
  private View viewBtnPro;

  private View viewIvCreateNew;

  @UiThread
  public LandingFragment_ViewBinding(final LandingFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.btn_pro, "field 'shopIconLayout' and method 'onShopClick'");
    target.shopIconLayout = Utils.castView(view, R.id.btn_pro, "field 'shopIconLayout'", LinearLayout.class);
    viewBtnPro = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShopClick();
      }
    });
    target.navigationIcon = Utils.findRequiredViewAsType(source, R.id.img_menu, "field 'navigationIcon'", RelativeLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollView'", RelativeLayout.class);
    target.noItemLayout = Utils.findRequiredViewAsType(source, R.id.no_item_layout, "field 'noItemLayout'", LinearLayout.class);
    target.checkInternet = Utils.findRequiredViewAsType(source, R.id.check_internet, "field 'checkInternet'", TextView.class);
    target.unableLoad = Utils.findRequiredViewAsType(source, R.id.unable_load, "field 'unableLoad'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_create_new, "method 'onCreteSlideShowClick'");
    viewIvCreateNew = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreteSlideShowClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LandingFragment target = this.target;
    // A null target marks an earlier unbind, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shopIconLayout = null;
    target.navigationIcon = null;
    target.scrollView = null;
    target.noItemLayout = null;
    target.checkInternet = null;
    target.unableLoad = null;

    viewBtnPro.setOnClickListener(null);
    viewBtnPro = null;
    viewIvCreateNew.setOnClickListener(null);
    viewIvCreateNew = null;
  }
}

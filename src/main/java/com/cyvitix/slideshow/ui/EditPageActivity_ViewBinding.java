/*
 * Attaches EditPageActivity's view fields to views found by id under a source view, and wires the
 * new and save buttons to activity methods through debounced click listeners. unbind reverses the
 * whole process: it nulls every field, detaches both listeners and clears the stored activity. The
 * stored activity doubles as the bound flag, so unbind may be called only once per binding.
 */
package com.cyvitix.slideshow.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import com.github.guilhe.circularprogressview.CircularProgressView;
import com.cyvitix.slideshow.render.CustomGLView;
import com.cyvitix.slideshow.ui.views.CustomSelectableGroup;
import com.kitegames.slideshow.maker.R;

public class EditPageActivity_ViewBinding implements Unbinder {
  /**
   * A non-null value means the binding is live; unbind sets it to null.
   */
  private EditPageActivity target;

  /**
   * The two button views are kept only so that unbind can detach their click listeners.
   */
  private View newButtonView;

  private View saveButtonView;

  /**
   * source is the root searched for every id. Each target field is assigned directly, so those
   * fields must be reachable from this package.
   */
  public EditPageActivity_ViewBinding(EditPageActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup passes a description naming the target field. ButterKnife uses it in the error
    // raised when the id is absent or its view has another type, so a layout change that drops a
    // view fails here with the field named.
    target.mGLView = Utils.findRequiredViewAsType(source, R.id.glview, "field 'mGLView'", CustomGLView.class);
    target.progressSeekbar = Utils.findRequiredViewAsType(source, R.id.progressSeekbar, "field 'progressSeekbar'", SeekBar.class);
    target.touchSeekbar = Utils.findRequiredViewAsType(source, R.id.touch_seekbar, "field 'touchSeekbar'", SeekBar.class);
    target.themesRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerviewThemes, "field 'themesRecyclerView'", RecyclerView.class);
    target.tabsLayout = Utils.findRequiredViewAsType(source, R.id.bottomTabsLayout, "field 'tabsLayout'", CustomSelectableGroup.class);
    target.showtimeTextView = Utils.findRequiredViewAsType(source, R.id.show_time, "field 'showtimeTextView'", TextView.class);
    target.playButton = Utils.findRequiredViewAsType(source, R.id.play_button, "field 'playButton'", ImageButton.class);
    target.waterMarkImageBtn = Utils.findRequiredViewAsType(source, R.id.watermarkimage, "field 'waterMarkImageBtn'", ConstraintLayout.class);
    target.cancelWarning = Utils.findRequiredViewAsType(source, R.id.cancel_warning, "field 'cancelWarning'", TextView.class);
    target.pro_layout = Utils.findRequiredViewAsType(source, R.id.pro_layout, "field 'pro_layout'", RelativeLayout.class);
    target.crssButton = Utils.findRequiredViewAsType(source, R.id.crssButton, "field 'crssButton'", ImageButton.class);
    target.probtn = Utils.findRequiredViewAsType(source, R.id.probtn, "field 'probtn'", ImageButton.class);
    target.top_layout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'top_layout'", ConstraintLayout.class);
    target.themes_text = Utils.findRequiredViewAsType(source, R.id.themes_text, "field 'themes_text'", TextView.class);
    target.music_text = Utils.findRequiredViewAsType(source, R.id.music_text, "field 'music_text'", TextView.class);
    target.reorder_text = Utils.findRequiredViewAsType(source, R.id.reorder_text, "field 'reorder_text'", TextView.class);
    target.speed_text = Utils.findRequiredViewAsType(source, R.id.speed_text, "field 'speed_text'", TextView.class);
    target.ratio_text = Utils.findRequiredViewAsType(source, R.id.ratio_text, "field 'ratio_text'", TextView.class);
    target.aspect_16_9 = Utils.findRequiredViewAsType(source, R.id.aspect_16_9, "field 'aspect_16_9'", Button.class);
    target.aspect_9_16 = Utils.findRequiredViewAsType(source, R.id.aspect_9_16, "field 'aspect_9_16'", Button.class);
    target.aspect_1_1 = Utils.findRequiredViewAsType(source, R.id.aspect_1_1, "field 'aspect_1_1'", Button.class);
    target.bottomFragmentContainerView = Utils.findRequiredViewAsType(source, R.id.bottomFragmentContainerView, "field 'bottomFragmentContainerView'", RelativeLayout.class);
    target.videoProgress = Utils.findRequiredViewAsType(source, R.id.video_progress, "field 'videoProgress'", ProgressBar.class);
    target.processingDialog = Utils.findRequiredViewAsType(source, R.id.processing, "field 'processingDialog'", LinearLayout.class);
    target.cancelThemeButton = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'cancelThemeButton'", ImageButton.class);
    target.circularProgressView = Utils.findRequiredViewAsType(source, R.id.circular_progress_view, "field 'circularProgressView'", CircularProgressView.class);
    target.loadingProgess = Utils.findRequiredViewAsType(source, R.id.loading_progress, "field 'loadingProgess'", TextView.class);
    // guideline1, guideline4 and guideline5 are bound like any other view, so all three ids must
    // exist in the layout.
    target.guideline1 = Utils.findRequiredViewAsType(source, R.id.guideline1, "field 'guideline1'", Guideline.class);
    target.guideline4 = Utils.findRequiredViewAsType(source, R.id.guideline4, "field 'guideline4'", Guideline.class);
    target.guideline5 = Utils.findRequiredViewAsType(source, R.id.guideline5, "field 'guideline5'", Guideline.class);
    // This lookup is untyped because the handler needs only a View to receive clicks. The
    // description names the handler method rather than a field.
    view = Utils.findRequiredView(source, R.id.new_button, "method 'onNewButtonclick'");
    newButtonView = view;
    // DebouncingOnClickListener suppresses repeated clicks that arrive in quick succession, so a
    // double tap starts onNewButtonclick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // This uses the constructor parameter, not the field. The listener keeps its own reference
        // to the activity until unbind removes the listener.
        target.onNewButtonclick();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_button, "method 'onSaveButtonClick'");
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSaveButtonClick();
      }
    });
  }

  /**
   * A second call throws, because the first call has already cleared target.
   */
  @Override
  public void unbind() {
    // The activity is copied to a local and the field is cleared before any other work, so a
    // repeated unbind fails fast even if a later step throws.
    EditPageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGLView = null;
    target.progressSeekbar = null;
    target.touchSeekbar = null;
    target.themesRecyclerView = null;
    target.tabsLayout = null;
    target.showtimeTextView = null;
    target.playButton = null;
    target.waterMarkImageBtn = null;
    target.cancelWarning = null;
    target.pro_layout = null;
    target.crssButton = null;
    target.probtn = null;
    target.top_layout = null;
    target.themes_text = null;
    target.music_text = null;
    target.reorder_text = null;
    target.speed_text = null;
    target.ratio_text = null;
    target.aspect_16_9 = null;
    target.aspect_9_16 = null;
    target.aspect_1_1 = null;
    target.bottomFragmentContainerView = null;
    target.videoProgress = null;
    target.processingDialog = null;
    target.cancelThemeButton = null;
    target.circularProgressView = null;
    target.loadingProgess = null;
    target.guideline1 = null;
    target.guideline4 = null;
    target.guideline5 = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer keep it reachable.
    newButtonView.setOnClickListener(null);
    newButtonView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
  }
}

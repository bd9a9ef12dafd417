/*
 * Connects MusicEditFragment to its inflated layout: it looks up each required view by id, casts
 * it to the field's type and assigns it. It also attaches click listeners on the three button
 * layouts that call the fragment's navigate handlers. unbind reverses this by nulling the fields
 * and detaching the listeners, and it may run only once per binding.
 */
package com.cyvitix.slideshow.music;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kitegames.slideshow.maker.R;

/**
 * Keeps the fragment and the three clickable views so that unbind can detach their listeners
 * later.
 */
public class MusicEditFragment_ViewBinding implements Unbinder {
  private MusicEditFragment target;

  private View musicsButtonView;

  private View tracksButtonView;

  private View recordButtonView;

  /**
   * Utils fails when a required id is missing or has the wrong type, naming the field in its
   * message.
   */
  public MusicEditFragment_ViewBinding(final MusicEditFragment target, View source) {
    this.target = target;

    View view;
    target.new_wave_view = Utils.findRequiredViewAsType(source, R.id.new_wave_view, "field 'new_wave_view'", LinearLayout.class);
    // Button layouts are looked up as plain views first, so the same view can both fill the field
    // and receive the listener.
    view = Utils.findRequiredView(source, R.id.musics_button_layout, "field 'musicsButtonLayout' and method 'navigateToMusicPage'");
    target.musicsButtonLayout = Utils.castView(view, R.id.musics_button_layout, "field 'musicsButtonLayout'", LinearLayout.class);
    musicsButtonView = view;
    // Clicks reach navigateToMusicPage through ButterKnife's debouncing listener, before the
    // fragment's own 1500 ms check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.navigateToMusicPage(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tracks_button_layout, "field 'tracksButtonLayout' and method 'navigateToTracksPage'");
    target.tracksButtonLayout = Utils.castView(view, R.id.tracks_button_layout, "field 'tracksButtonLayout'", LinearLayout.class);
    tracksButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.navigateToTracksPage(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_button_layout, "field 'recordButtonLayout' and method 'navigateTorecordPage'");
    target.recordButtonLayout = Utils.castView(view, R.id.record_button_layout, "field 'recordButtonLayout'", LinearLayout.class);
    recordButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.navigateTorecordPage(v);
      }
    });
    target.waveRecycleView = Utils.findRequiredViewAsType(source, R.id.waveRecycleView, "field 'waveRecycleView'", RecyclerView.class);
    target.ll_delete = Utils.findRequiredViewAsType(source, R.id.ll_delete, "field 'll_delete'", RelativeLayout.class);
    target.img_song_delete = Utils.findRequiredViewAsType(source, R.id.img_song_delete, "field 'img_song_delete'", ImageButton.class);
    target.tv_seek_time = Utils.findRequiredViewAsType(source, R.id.tv_seek_time, "field 'tv_seek_time'", TextView.class);
    target.tv_audio_file_namea = Utils.findRequiredViewAsType(source, R.id.tv_audio_file_name, "field 'tv_audio_file_namea'", TextView.class);
  }

  @Override
  public void unbind() {
    MusicEditFragment target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.new_wave_view = null;
    target.musicsButtonLayout = null;
    target.tracksButtonLayout = null;
    target.recordButtonLayout = null;
    target.waveRecycleView = null;
    target.ll_delete = null;
    target.img_song_delete = null;
    target.tv_seek_time = null;
    target.tv_audio_file_namea = null;

    // Listeners are removed so the views no longer reference the fragment.
    musicsButtonView.setOnClickListener(null);
    musicsButtonView = null;
    tracksButtonView.setOnClickListener(null);
    tracksButtonView = null;
    recordButtonView.setOnClickListener(null);
    recordButtonView = null;
  }
}

/*
 * Wraps the views of the record_layout screen as typed fields: recording start and pause buttons,
 * a countdown, a round progress bar, player controls and text labels. bind looks up each child by
 * resource id and builds the object only when every child is present. The two inflate methods
 * create the layout from a LayoutInflater and then pass the result to bind. The root view also
 * fills the rootLayout field, so both fields refer to the same ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.iwgang.countdownview.CountdownView;

import com.example.musicstore.RoundCornerProgressBar;
import com.kitegames.slideshow.maker.R;

import androidx.viewbinding.ViewBindings;

public final class RecordLayoutBinding {
    public final CardView applyMusicButton;
    public final ImageView backFromRecordButton;
    public final CountdownView counterView;
    public final ImageView pauseRecordingButton;
    public final ConstraintLayout playProgressLayout;
    /**
     * Returned by getRoot; bind passes the same root object for this field and for rootLayout, so
     * the two are always identical.
     */
    private final ConstraintLayout rootView;
    public final ConstraintLayout rootLayout;
    public final ConstraintLayout recordedTimeLayout;
    public final CardView recorderPauseButton;
    public final CardView recorderPlayer;
    public final TextView recordingInfo;
    public final RoundCornerProgressBar roundProgressBar;
    public final CardView roundProgressBarContainer;
    public final ImageView startRecordingButton;
    public final TextView tapToStart;

    /**
     * Stores the views exactly as bind located them; the constructor is private, so instances come
     * only from bind or the inflate methods.
     */
    private RecordLayoutBinding(ConstraintLayout constraintLayout, CardView cardView, ImageView imageView, ImageView imageView2, ImageView imageView3, CountdownView countdownView, ConstraintLayout constraintLayout2, ConstraintLayout constraintLayout3, ConstraintLayout constraintLayout4, CardView cardView2, CardView cardView3, TextView textView, RoundCornerProgressBar roundCornerProgressBar, CardView cardView4, TextView textView2) {
        this.rootView = constraintLayout;
        this.applyMusicButton = cardView;
        this.backFromRecordButton = imageView;
        this.pauseRecordingButton = imageView2;
        this.startRecordingButton = imageView3;
        this.counterView = countdownView;
        this.playProgressLayout = constraintLayout2;
        this.rootLayout = constraintLayout3;
        this.recordedTimeLayout = constraintLayout4;
        this.recorderPauseButton = cardView2;
        this.recorderPlayer = cardView3;
        this.recordingInfo = textView;
        this.roundProgressBar = roundCornerProgressBar;
        this.roundProgressBarContainer = cardView4;
        this.tapToStart = textView2;
    }

    /**
     * Looks up the children in a fixed order and stops at the first one that is not found. id is
     * updated before each lookup, so on failure it still holds the missing view's id for the error
     * message. Each result is cast to the expected widget type, so a view with the right id but a
     * different class throws ClassCastException instead.
     */
    public static RecordLayoutBinding bind(View view) {
        int id = R.id.apply_music;
        CardView cardView = (CardView) ViewBindings.findChildViewById(view, id);
        if (cardView != null) {
            id = R.id.back_from_record;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imageView != null) {
                id = R.id.btn_pause_recording;
                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, id);
                if (imageView2 != null) {
                    id = R.id.btn_start_recording;
                    ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, id);
                    if (imageView3 != null) {
                        id = R.id.counterView;
                        CountdownView countdownView = (CountdownView) ViewBindings.findChildViewById(view, id);
                        if (countdownView != null) {
                            id = R.id.play_progress_layout;
                            ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                            if (constraintLayout != null) {
                                // The passed view itself must be a ConstraintLayout; it becomes
                                // both the root and rootLayout.
                                ConstraintLayout constraintLayout2 = (ConstraintLayout) view;
                                id = R.id.recorded_time_laout;
                                ConstraintLayout constraintLayout3 = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                                if (constraintLayout3 != null) {
                                    id = R.id.recorder_pause_btn;
                                    CardView cardView2 = (CardView) ViewBindings.findChildViewById(view, id);
                                    if (cardView2 != null) {
                                        id = R.id.recorder_player;
                                        CardView cardView3 = (CardView) ViewBindings.findChildViewById(view, id);
                                        if (cardView3 != null) {
                                            id = R.id.recording_info;
                                            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                                            if (textView != null) {
                                                id = R.id.roundProgressBar;
                                                RoundCornerProgressBar roundCornerProgressBar = (RoundCornerProgressBar) ViewBindings.findChildViewById(view, id);
                                                if (roundCornerProgressBar != null) {
                                                    id = R.id.roundProgressBarContainer;
                                                    CardView cardView4 = (CardView) ViewBindings.findChildViewById(view, id);
                                                    if (cardView4 != null) {
                                                        id = R.id.tap_to_start;
                                                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                                                        if (textView2 != null) {
                                                            // Reached only when all thirteen lookups returned
                                                            // non-null views.
                                                            return new RecordLayoutBinding(constraintLayout2, cardView, imageView, imageView2, imageView3, countdownView, constraintLayout, constraintLayout2, constraintLayout3, cardView2, cardView3, textView, roundCornerProgressBar, cardView4, textView2);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failed lookup falls through the nested ifs to here; getResourceName turns the
        // numeric id into its full name, in the form package:id/entry.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Inflates without a parent, so the root gets no layout params from a container and is not
     * attached to one.
     */
    public static RecordLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static RecordLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Always inflates with attach set to false, so the returned view is the layout root rather
        // than the parent. The parent, if given, still supplies layout params, and addView
        // performs the attaching when requested, which needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.record_layout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}

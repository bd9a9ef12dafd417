/*
 * Gives typed, final references to the views of the edit_page_layout screen so callers need not
 * look each one up by id. Either inflate overload builds the layout and hands its root to bind.
 * bind looks up each required child in a fixed order and stops at the first one that is absent,
 * throwing with that id's resource name; otherwise it passes all 46 views to the private
 * constructor. Instances come only through bind, so every public field of a returned binding is
 * non-null, and the root must be a ConstraintLayout for the final cast to succeed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.github.guilhe.circularprogressview.CircularProgressView;
import com.cyvitix.slideshow.render.CustomGLView;
import com.cyvitix.slideshow.ui.views.CustomSelectableGroup;
import com.kitegames.slideshow.maker.R;

/**
 * Holds only view references, each set once in the constructor; it adds no listeners and keeps no
 * other state, so the screen's behaviour lives in whatever code reads these fields.
 */
public final class EditPageBinding {
  /**
   * Kept private and exposed read-only through getRoot; it is the same object bind received, cast
   * to ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  public final Button aspect1x1Button;

  public final Button aspect16x9Button;

  public final Button aspect9x16Button;

  /**
   * Bound from R.id.bottomFragmentContainerView; the field name drops the View suffix, so search
   * the layout by the id, not by this name.
   */
  public final RelativeLayout bottomFragmentContainer;

  public final CustomSelectableGroup bottomTabsLayout;

  public final ImageButton cancelButton;

  public final TextView cancelWarning;

  public final CircularProgressView circularProgressView;

  public final ImageButton crssButton;

  /**
   * Bound from R.id.glview, written all in lower case.
   */
  public final CustomGLView glView;

  public final Guideline guideline1;

  public final Guideline guideline4;

  public final Guideline guideline5;

  public final Guideline guideline6;

  /**
   * Typed as CardView, not ProgressBar, so ProgressBar methods such as setProgress are not
   * available on this field.
   */
  public final CardView imageProcessingProgressBar;

  public final TextView loadingMessage;

  public final TextView loadingProgress;

  public final ImageView musicImage;

  public final TextView musicText;

  public final ImageButton newButton;

  public final ImageButton playButton;

  public final RelativeLayout proLayout;

  /**
   * Bound from R.id.probtn, not from an id matching the field name.
   */
  public final ImageButton proButton;

  public final ConstraintLayout processLayout;

  public final RelativeLayout processTop;

  public final LinearLayout processing;

  public final SeekBar progressSeekbar;

  public final ImageView ratioImage;

  public final TextView ratioText;

  public final FrameLayout recordFragmentContainer;

  public final ConstraintLayout recordOverlay;

  /**
   * Bound from R.id.recyclerviewThemes, with the words in the opposite order to the field name.
   */
  public final RecyclerView themesRecyclerview;

  public final ImageView reorderImage;

  public final TextView reorderText;

  public final ImageButton saveButton;

  public final TextView showTime;

  public final RelativeLayout slideVideoContainer;

  public final ImageView speedImage;

  public final TextView speedText;

  public final ImageView themesImage;

  public final TextView themesText;

  public final ConstraintLayout topLayout;

  public final SeekBar touchSeekbar;

  public final ConstraintLayout videoParentContainer;

  public final ProgressBar videoProgress;

  /**
   * Typed as ConstraintLayout from R.id.watermarkimage, so it is a container, not an ImageView.
   */
  public final ConstraintLayout watermarkImage;

  /**
   * Private so that instances come only from bind, after every lookup has succeeded. The parameter
   * order must match the call at the end of bind; many neighbours share a type, so a swap would
   * still compile but would bind the wrong view.
   */
  private EditPageBinding(ConstraintLayout rootView, Button aspect1x1Button,
      Button aspect16x9Button, Button aspect9x16Button, RelativeLayout bottomFragmentContainer,
      CustomSelectableGroup bottomTabsLayout, ImageButton cancelButton, TextView cancelWarning,
      CircularProgressView circularProgressView, ImageButton crssButton, CustomGLView glView,
      Guideline guideline1, Guideline guideline4, Guideline guideline5, Guideline guideline6,
      CardView imageProcessingProgressBar, TextView loadingMessage, TextView loadingProgress,
      ImageView musicImage, TextView musicText, ImageButton newButton, ImageButton playButton,
      RelativeLayout proLayout, ImageButton proButton, ConstraintLayout processLayout,
      RelativeLayout processTop, LinearLayout processing, SeekBar progressSeekbar,
      ImageView ratioImage, TextView ratioText, FrameLayout recordFragmentContainer,
      ConstraintLayout recordOverlay, RecyclerView themesRecyclerview, ImageView reorderImage,
      TextView reorderText, ImageButton saveButton, TextView showTime,
      RelativeLayout slideVideoContainer, ImageView speedImage, TextView speedText,
      ImageView themesImage, TextView themesText, ConstraintLayout topLayout,
      SeekBar touchSeekbar, ConstraintLayout videoParentContainer, ProgressBar videoProgress,
      ConstraintLayout watermarkImage) {
    // Only assignments happen here; no view is changed, so building the binding has no visible
    // effect on the screen.
    this.rootView = rootView;
    this.aspect1x1Button = aspect1x1Button;
    this.aspect16x9Button = aspect16x9Button;
    this.aspect9x16Button = aspect9x16Button;
    this.bottomFragmentContainer = bottomFragmentContainer;
    this.bottomTabsLayout = bottomTabsLayout;
    this.cancelButton = cancelButton;
    this.cancelWarning = cancelWarning;
    this.circularProgressView = circularProgressView;
    this.crssButton = crssButton;
    this.glView = glView;
    this.guideline1 = guideline1;
    this.guideline4 = guideline4;
    this.guideline5 = guideline5;
    this.guideline6 = guideline6;
    this.imageProcessingProgressBar = imageProcessingProgressBar;
    this.loadingMessage = loadingMessage;
    this.loadingProgress = loadingProgress;
    this.musicImage = musicImage;
    this.musicText = musicText;
    this.newButton = newButton;
    this.playButton = playButton;
    this.proLayout = proLayout;
    this.proButton = proButton;
    this.processLayout = processLayout;
    this.processTop = processTop;
    this.processing = processing;
    this.progressSeekbar = progressSeekbar;
    this.ratioImage = ratioImage;
    this.ratioText = ratioText;
    this.recordFragmentContainer = recordFragmentContainer;
    this.recordOverlay = recordOverlay;
    this.themesRecyclerview = themesRecyclerview;
    this.reorderImage = reorderImage;
    this.reorderText = reorderText;
    this.saveButton = saveButton;
    this.showTime = showTime;
    this.slideVideoContainer = slideVideoContainer;
    this.speedImage = speedImage;
    this.speedText = speedText;
    this.themesImage = themesImage;
    this.themesText = themesText;
    this.topLayout = topLayout;
    this.touchSeekbar = touchSeekbar;
    this.videoParentContainer = videoParentContainer;
    this.videoProgress = videoProgress;
    this.watermarkImage = watermarkImage;
  }

  /**
   * The root is attached to a parent only if inflate was asked to attach it or if the caller later
   * adds it somewhere.
   */
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attachment. With no parent the inflater cannot build LayoutParams
   * for the root, so the root's layout_ attributes take effect only once some container adds it
   * with its own params.
   */
  public static EditPageBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and then adds the root itself, because LayoutInflater
   * returns the parent, not the new root, when it attaches. This way bind always gets the layout's
   * own root, while the parent still supplies LayoutParams for it.
   */
  public static EditPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.edit_page_layout, parent, false);
    // If attachToParent is true and parent is null, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so when attaching, a missing view throws while the root is already
    // inside the parent.
    return bind(root);
  }

  /**
   * Binds to a tree that has already been inflated. rootView must be the layout's root
   * ConstraintLayout, and each lookup searches the views below it.
   */
  public static EditPageBinding bind(View rootView) {
    // Views are looked up in order; the first one missing is reported by its resource name.
    int id;
    // A labelled block: each break skips the remaining lookups and the return, landing on the
    // throw below. Control reaches the return only when all 46 lookups succeed.
    missingId: {
      id = R.id.aspect_1_1;
      // findChildViewById is generic and takes Button from the assignment. If the view under this
      // id has another class, the implicit cast throws ClassCastException here, not the
      // missing-view message.
      Button aspect1x1Button = ViewBindings.findChildViewById(rootView, id);
      if (aspect1x1Button == null) {
        break missingId;
      }

      id = R.id.aspect_16_9;
      Button aspect16x9Button = ViewBindings.findChildViewById(rootView, id);
      if (aspect16x9Button == null) {
        break missingId;
      }

      id = R.id.aspect_9_16;
      Button aspect9x16Button = ViewBindings.findChildViewById(rootView, id);
      if (aspect9x16Button == null) {
        break missingId;
      }

      id = R.id.bottomFragmentContainerView;
      RelativeLayout bottomFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomFragmentContainer == null) {
        break missingId;
      }

      id = R.id.bottomTabsLayout;
      CustomSelectableGroup bottomTabsLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomTabsLayout == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      ImageButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.cancel_warning;
      TextView cancelWarning = ViewBindings.findChildViewById(rootView, id);
      if (cancelWarning == null) {
        break missingId;
      }

      id = R.id.circular_progress_view;
      CircularProgressView circularProgressView = ViewBindings.findChildViewById(rootView, id);
      if (circularProgressView == null) {
        break missingId;
      }

      id = R.id.crssButton;
      ImageButton crssButton = ViewBindings.findChildViewById(rootView, id);
      if (crssButton == null) {
        break missingId;
      }

      id = R.id.glview;
      CustomGLView glView = ViewBindings.findChildViewById(rootView, id);
      if (glView == null) {
        break missingId;
      }

      // The guidelines are looked up like any other view, so each of the four must carry its id in
      // the layout even though a Guideline draws nothing.
      id = R.id.guideline1;
      Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.guideline4;
      Guideline guideline4 = ViewBindings.findChildViewById(rootView, id);
      if (guideline4 == null) {
        break missingId;
      }

      id = R.id.guideline5;
      Guideline guideline5 = ViewBindings.findChildViewById(rootView, id);
      if (guideline5 == null) {
        break missingId;
      }

      id = R.id.guideline6;
      Guideline guideline6 = ViewBindings.findChildViewById(rootView, id);
      if (guideline6 == null) {
        break missingId;
      }

      id = R.id.image_processing_progress_bar;
      CardView imageProcessingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (imageProcessingProgressBar == null) {
        break missingId;
      }

      id = R.id.loading_message;
      TextView loadingMessage = ViewBindings.findChildViewById(rootView, id);
      if (loadingMessage == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      TextView loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.music_image;
      ImageView musicImage = ViewBindings.findChildViewById(rootView, id);
      if (musicImage == null) {
        break missingId;
      }

      id = R.id.music_text;
      TextView musicText = ViewBindings.findChildViewById(rootView, id);
      if (musicText == null) {
        break missingId;
      }

      id = R.id.new_button;
      ImageButton newButton = ViewBindings.findChildViewById(rootView, id);
      if (newButton == null) {
        break missingId;
      }

      id = R.id.play_button;
      ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.pro_layout;
      RelativeLayout proLayout = ViewBindings.findChildViewById(rootView, id);
      if (proLayout == null) {
        break missingId;
      }

      // The id probtn, not the field name proButton, is what must exist in the layout.
      id = R.id.probtn;
      ImageButton proButton = ViewBindings.findChildViewById(rootView, id);
      if (proButton == null) {
        break missingId;
      }

      id = R.id.processLayout;
      ConstraintLayout processLayout = ViewBindings.findChildViewById(rootView, id);
      if (processLayout == null) {
        break missingId;
      }

      id = R.id.processTop;
      RelativeLayout processTop = ViewBindings.findChildViewById(rootView, id);
      if (processTop == null) {
        break missingId;
      }

      id = R.id.processing;
      LinearLayout processing = ViewBindings.findChildViewById(rootView, id);
      if (processing == null) {
        break missingId;
      }

      id = R.id.progressSeekbar;
      SeekBar progressSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (progressSeekbar == null) {
        break missingId;
      }

      id = R.id.ratio_image;
      ImageView ratioImage = ViewBindings.findChildViewById(rootView, id);
      if (ratioImage == null) {
        break missingId;
      }

      id = R.id.ratio_text;
      TextView ratioText = ViewBindings.findChildViewById(rootView, id);
      if (ratioText == null) {
        break missingId;
      }

      id = R.id.recordFragmentContainer;
      FrameLayout recordFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (recordFragmentContainer == null) {
        break missingId;
      }

      id = R.id.recordOverlay;
      ConstraintLayout recordOverlay = ViewBindings.findChildViewById(rootView, id);
      if (recordOverlay == null) {
        break missingId;
      }

      // The layout must use recyclerviewThemes; renaming either the id or the field does not
      // change the other.
      id = R.id.recyclerviewThemes;
      RecyclerView themesRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (themesRecyclerview == null) {
        break missingId;
      }

      id = R.id.reorder_image;
      ImageView reorderImage = ViewBindings.findChildViewById(rootView, id);
      if (reorderImage == null) {
        break missingId;
      }

      id = R.id.reorder_text;
      TextView reorderText = ViewBindings.findChildViewById(rootView, id);
      if (reorderText == null) {
        break missingId;
      }

      id = R.id.save_button;
      ImageButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.show_time;
      TextView showTime = ViewBindings.findChildViewById(rootView, id);
      if (showTime == null) {
        break missingId;
      }

      id = R.id.slide_video_container;
      RelativeLayout slideVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (slideVideoContainer == null) {
        break missingId;
      }

      id = R.id.speed_image;
      ImageView speedImage = ViewBindings.findChildViewById(rootView, id);
      if (speedImage == null) {
        break missingId;
      }

      id = R.id.speed_text;
      TextView speedText = ViewBindings.findChildViewById(rootView, id);
      if (speedText == null) {
        break missingId;
      }

      id = R.id.themes_image;
      ImageView themesImage = ViewBindings.findChildViewById(rootView, id);
      if (themesImage == null) {
        break missingId;
      }

      id = R.id.themes_text;
      TextView themesText = ViewBindings.findChildViewById(rootView, id);
      if (themesText == null) {
        break missingId;
      }

      id = R.id.top_layout;
      ConstraintLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.touch_seekbar;
      SeekBar touchSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (touchSeekbar == null) {
        break missingId;
      }

      id = R.id.videoParentContainer;
      ConstraintLayout videoParentContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoParentContainer == null) {
        break missingId;
      }

      id = R.id.video_progress;
      ProgressBar videoProgress = ViewBindings.findChildViewById(rootView, id);
      if (videoProgress == null) {
        break missingId;
      }

      // The last lookup; passing it means every earlier id was found.
      id = R.id.watermarkimage;
      ConstraintLayout watermarkImage = ViewBindings.findChildViewById(rootView, id);
      if (watermarkImage == null) {
        break missingId;
      }

      // The lookups do not check the root's own class, so a root of any other class throws
      // ClassCastException here, after all the children were found.
      return new EditPageBinding((ConstraintLayout) rootView, aspect1x1Button, aspect16x9Button,
          aspect9x16Button, bottomFragmentContainer, bottomTabsLayout, cancelButton, cancelWarning,
          circularProgressView, crssButton, glView, guideline1, guideline4, guideline5, guideline6,
          imageProcessingProgressBar, loadingMessage, loadingProgress, musicImage, musicText,
          newButton, playButton, proLayout, proButton, processLayout, processTop, processing,
          progressSeekbar, ratioImage, ratioText, recordFragmentContainer, recordOverlay,
          themesRecyclerview, reorderImage, reorderText, saveButton, showTime, slideVideoContainer,
          speedImage, speedText, themesImage, themesText, topLayout, touchSeekbar,
          videoParentContainer, videoProgress, watermarkImage);
    }
    // Example: if the layout lacks recordOverlay, the 30 lookups before it succeed and id still
    // holds R.id.recordOverlay. getResourceName then turns that id into a package:type/entry
    // string ending in id/recordOverlay.
    String missingId = rootView.getResources().getResourceName(id);
    // The resolved name is appended to a fixed prefix and thrown as a NullPointerException, so no
    // partly built binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

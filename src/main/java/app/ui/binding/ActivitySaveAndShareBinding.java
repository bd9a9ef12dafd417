/*
 * Holds typed references to all views of the save-and-share screen layout, 34 child views plus the
 * root. The inflate overloads end in bind, which looks up every view in a fixed order. bind
 * constructs the binding only after the last lookup succeeds; otherwise it throws a
 * NullPointerException naming the first missing id. Many public field names differ from both the
 * layout ids and the constructor parameter names, so the constructor body maps one set of names
 * onto the other. Several views that act as buttons are containers, such as LinearLayout or
 * CardView, rather than Button widgets.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.github.guilhe.circularprogressview.CircularProgressView;
import com.kitegames.slideshow.maker.R;

public final class ActivitySaveAndShareBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  /**
   * A TextView bound from btn_cancel_saving; clicks are handled on the text view itself.
   */
  @NonNull
  public final TextView btnCancel;

  /**
   * The share targets are LinearLayout containers, so click handling attaches to the whole row
   * rather than to an inner icon or label.
   */
  @NonNull
  public final LinearLayout btnFacebook;

  @NonNull
  public final ImageView btnHome;

  @NonNull
  public final LinearLayout btnInstagram;

  @NonNull
  public final LinearLayout btnMessenger;

  /**
   * Bound from btn_more_share.
   */
  @NonNull
  public final LinearLayout btnMore;

  @NonNull
  public final LinearLayout btnWhatsapp;

  /**
   * Bound from the id circularProgress; it is a CircularProgressView from the guilhe library, not
   * a platform ProgressBar.
   */
  @NonNull
  public final CircularProgressView progressBar;

  /**
   * A TextView bound from finish_button.
   */
  @NonNull
  public final TextView btnDone;

  @NonNull
  public final ConstraintLayout fullScreenContainer;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  /**
   * guideline35 is looked up between guideline3 and guideline4, matching the constructor's
   * parameter order.
   */
  @NonNull
  public final Guideline guideline35;

  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final Guideline guideline5;

  @NonNull
  public final Guideline guideline6;

  /**
   * Bound from more_app_large.
   */
  @NonNull
  public final ImageView imgPopularAppsLarge;

  /**
   * Bound from more_app_small.
   */
  @NonNull
  public final ImageView imgPopularApps;

  /**
   * A CardView bound from most_popular_app_img.
   */
  @NonNull
  public final CardView btnDeveloperPage;

  /**
   * A CardView bound from most_popular_app_img_pro.
   */
  @NonNull
  public final CardView btnMoreApps;

  @NonNull
  public final ConstraintLayout mostPopularAppsLayout;

  /**
   * Bound from pro_section.
   */
  @NonNull
  public final ConstraintLayout popularAppsLargeContainer;

  /**
   * Bound from progress_root_layout.
   */
  @NonNull
  public final ConstraintLayout progressPanel;

  /**
   * Bound from progress_showing_layout.
   */
  @NonNull
  public final ConstraintLayout savingLayout;

  /**
   * Bound from the id saved.
   */
  @NonNull
  public final ImageView savedIcon;

  /**
   * Bound from the id savedPro.
   */
  @NonNull
  public final ImageView savedBadge;

  /**
   * Bound from saved_to_gallery.
   */
  @NonNull
  public final TextView tvStatus;

  /**
   * Bound from saved_to_gallery_pro.
   */
  @NonNull
  public final TextView tvStatusSecondary;

  @NonNull
  public final ConstraintLayout shareLayout;

  @NonNull
  public final FrameLayout shopShowcase;

  @NonNull
  public final TextView textView2;

  /**
   * Bound from textView_progress.
   */
  @NonNull
  public final TextView tvProgress;

  /**
   * Parameters are named after the layout ids, while the fields use other names. Many neighbouring
   * parameters share a type: seven Guidelines in a row, and several ConstraintLayouts, ImageViews
   * and TextViews. Swapping two arguments of the same type therefore still compiles but silently
   * binds the wrong view to a field. Keep this order and bind's call in step.
   */
  private ActivitySaveAndShareBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull TextView cancelSavingButton,
      @NonNull LinearLayout facebookButton, @NonNull ImageView homeButton,
      @NonNull LinearLayout instagramButton, @NonNull LinearLayout messengerButton,
      @NonNull LinearLayout moreShareButton, @NonNull LinearLayout whatsappButton,
      @NonNull CircularProgressView circularProgress, @NonNull TextView finishButton,
      @NonNull ConstraintLayout fullScreenContainer, @NonNull Guideline guideline1,
      @NonNull Guideline guideline2, @NonNull Guideline guideline3, @NonNull Guideline guideline35,
      @NonNull Guideline guideline4, @NonNull Guideline guideline5, @NonNull Guideline guideline6,
      @NonNull ImageView moreAppLarge, @NonNull ImageView moreAppSmall,
      @NonNull CardView mostPopularAppImage, @NonNull CardView mostPopularAppImagePro,
      @NonNull ConstraintLayout mostPopularAppsLayout, @NonNull ConstraintLayout proSection,
      @NonNull ConstraintLayout progressRootLayout,
      @NonNull ConstraintLayout progressShowingLayout, @NonNull ImageView saved,
      @NonNull ImageView savedPro, @NonNull TextView savedToGalleryText,
      @NonNull TextView savedToGalleryProText, @NonNull ConstraintLayout shareLayout,
      @NonNull FrameLayout shopShowcase, @NonNull TextView textView2,
      @NonNull TextView textViewProgress) {
    this.rootView = rootView;
    // Each assignment below renames a parameter to its field. For example, cancelSavingButton
    // becomes btnCancel and circularProgress becomes progressBar.
    this.btnBack = backButton;
    this.btnCancel = cancelSavingButton;
    this.btnFacebook = facebookButton;
    this.btnHome = homeButton;
    this.btnInstagram = instagramButton;
    this.btnMessenger = messengerButton;
    this.btnMore = moreShareButton;
    this.btnWhatsapp = whatsappButton;
    this.progressBar = circularProgress;
    this.btnDone = finishButton;
    this.fullScreenContainer = fullScreenContainer;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.guideline35 = guideline35;
    this.guideline4 = guideline4;
    this.guideline5 = guideline5;
    this.guideline6 = guideline6;
    // The two more_app images are stored as imgPopularAppsLarge and imgPopularApps.
    this.imgPopularAppsLarge = moreAppLarge;
    this.imgPopularApps = moreAppSmall;
    this.btnDeveloperPage = mostPopularAppImage;
    this.btnMoreApps = mostPopularAppImagePro;
    this.mostPopularAppsLayout = mostPopularAppsLayout;
    // proSection is exposed as popularAppsLargeContainer, progressRootLayout as progressPanel and
    // progressShowingLayout as savingLayout.
    this.popularAppsLargeContainer = proSection;
    this.progressPanel = progressRootLayout;
    this.savingLayout = progressShowingLayout;
    this.savedIcon = saved;
    this.savedBadge = savedPro;
    this.tvStatus = savedToGalleryText;
    this.tvStatusSecondary = savedToGalleryProText;
    this.shareLayout = shareLayout;
    this.shopShowcase = shopShowcase;
    this.textView2 = textView2;
    this.tvProgress = textViewProgress;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySaveAndShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySaveAndShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attaching so that the inflated root, not the parent, is returned and handed
    // to bind. The parent only supplies layout params here.
    View root = inflater.inflate(R.layout.activity_save_and_share, parent, false);
    // attachToParent true requires a non-null parent; a null parent makes addView throw a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySaveAndShareBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Labeled block. Success falls through every check to the return inside it. The first failed
    // lookup breaks out with id left at that lookup's id. For example, if all views up to btn_home
    // exist but btn_instagram does not, the exception names btn_instagram. Lookups after the
    // failing one are never attempted.
    missingId: {
      id = R.id.btn_back;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btn_cancel_saving;
      TextView cancelSavingButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelSavingButton == null) {
        break missingId;
      }

      id = R.id.btn_facebook;
      LinearLayout facebookButton = ViewBindings.findChildViewById(rootView, id);
      if (facebookButton == null) {
        break missingId;
      }

      id = R.id.btn_home;
      ImageView homeButton = ViewBindings.findChildViewById(rootView, id);
      if (homeButton == null) {
        break missingId;
      }

      id = R.id.btn_instagram;
      LinearLayout instagramButton = ViewBindings.findChildViewById(rootView, id);
      if (instagramButton == null) {
        break missingId;
      }

      id = R.id.btn_messenger;
      LinearLayout messengerButton = ViewBindings.findChildViewById(rootView, id);
      if (messengerButton == null) {
        break missingId;
      }

      id = R.id.btn_more_share;
      LinearLayout moreShareButton = ViewBindings.findChildViewById(rootView, id);
      if (moreShareButton == null) {
        break missingId;
      }

      id = R.id.btn_whatsapp;
      LinearLayout whatsappButton = ViewBindings.findChildViewById(rootView, id);
      if (whatsappButton == null) {
        break missingId;
      }

      // The local keeps the id's name, circularProgress, and is stored later as progressBar.
      id = R.id.circularProgress;
      CircularProgressView circularProgress = ViewBindings.findChildViewById(rootView, id);
      if (circularProgress == null) {
        break missingId;
      }

      id = R.id.finish_button;
      TextView finishButton = ViewBindings.findChildViewById(rootView, id);
      if (finishButton == null) {
        break missingId;
      }

      id = R.id.fullScreenContainer;
      ConstraintLayout fullScreenContainer = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenContainer == null) {
        break missingId;
      }

      // The seven Guideline lookups run in the order 1, 2, 3, 35, 4, 5, 6. A missing guideline is
      // reported only if every earlier lookup succeeded.
      id = R.id.guideline1;
      Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.guideline3;
      Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
      if (guideline3 == null) {
        break missingId;
      }

      id = R.id.guideline35;
      Guideline guideline35 = ViewBindings.findChildViewById(rootView, id);
      if (guideline35 == null) {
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

      id = R.id.more_app_large;
      ImageView moreAppLarge = ViewBindings.findChildViewById(rootView, id);
      if (moreAppLarge == null) {
        break missingId;
      }

      id = R.id.more_app_small;
      ImageView moreAppSmall = ViewBindings.findChildViewById(rootView, id);
      if (moreAppSmall == null) {
        break missingId;
      }

      // Both most_popular_app ids resolve to CardView. A layout that changes either one to another
      // view type would make this assignment fail with a ClassCastException instead of returning
      // null.
      id = R.id.most_popular_app_img;
      CardView mostPopularAppImage = ViewBindings.findChildViewById(rootView, id);
      if (mostPopularAppImage == null) {
        break missingId;
      }

      id = R.id.most_popular_app_img_pro;
      CardView mostPopularAppImagePro = ViewBindings.findChildViewById(rootView, id);
      if (mostPopularAppImagePro == null) {
        break missingId;
      }

      id = R.id.most_popular_apps_layout;
      ConstraintLayout mostPopularAppsLayout = ViewBindings.findChildViewById(rootView, id);
      if (mostPopularAppsLayout == null) {
        break missingId;
      }

      // pro_section is looked up under the local name proSection and later stored as
      // popularAppsLargeContainer.
      id = R.id.pro_section;
      ConstraintLayout proSection = ViewBindings.findChildViewById(rootView, id);
      if (proSection == null) {
        break missingId;
      }

      id = R.id.progress_root_layout;
      ConstraintLayout progressRootLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressRootLayout == null) {
        break missingId;
      }

      id = R.id.progress_showing_layout;
      ConstraintLayout progressShowingLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressShowingLayout == null) {
        break missingId;
      }

      // saved and savedPro are ImageViews, stored as savedIcon and savedBadge.
      id = R.id.saved;
      ImageView saved = ViewBindings.findChildViewById(rootView, id);
      if (saved == null) {
        break missingId;
      }

      id = R.id.savedPro;
      ImageView savedPro = ViewBindings.findChildViewById(rootView, id);
      if (savedPro == null) {
        break missingId;
      }

      id = R.id.saved_to_gallery;
      TextView savedToGalleryText = ViewBindings.findChildViewById(rootView, id);
      if (savedToGalleryText == null) {
        break missingId;
      }

      id = R.id.saved_to_gallery_pro;
      TextView savedToGalleryProText = ViewBindings.findChildViewById(rootView, id);
      if (savedToGalleryProText == null) {
        break missingId;
      }

      id = R.id.shareLayout;
      ConstraintLayout shareLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareLayout == null) {
        break missingId;
      }

      id = R.id.shop_showcase;
      FrameLayout shopShowcase = ViewBindings.findChildViewById(rootView, id);
      if (shopShowcase == null) {
        break missingId;
      }

      // textView2 keeps its layout-derived name as the field name.
      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView_progress;
      TextView textViewProgress = ViewBindings.findChildViewById(rootView, id);
      if (textViewProgress == null) {
        break missingId;
      }

      // Reached only when all 34 lookups succeeded. The cast assumes the layout root is a
      // ConstraintLayout. The arguments must follow the constructor's parameter order exactly.
      return new ActivitySaveAndShareBinding((ConstraintLayout) rootView, backButton,
          cancelSavingButton, facebookButton, homeButton, instagramButton, messengerButton,
          moreShareButton, whatsappButton, circularProgress, finishButton, fullScreenContainer,
          guideline1, guideline2, guideline3, guideline35, guideline4, guideline5, guideline6,
          moreAppLarge, moreAppSmall, mostPopularAppImage, mostPopularAppImagePro,
          mostPopularAppsLayout, proSection, progressRootLayout, progressShowingLayout, saved,
          savedPro, savedToGalleryText, savedToGalleryProText, shareLayout, shopShowcase, textView2,
          textViewProgress);
    }
    // Turns the id left by the failed lookup into its package-qualified resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

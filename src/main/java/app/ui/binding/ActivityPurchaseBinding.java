/*
 * Holds typed references to the views of the purchase screen layout, so callers do not repeat id
 * lookups. Both inflate overloads end in bind. bind finds each required view in a fixed order and
 * builds the nested PurchaseDialogBinding from the included options view. It constructs the
 * binding only once every view has been found. The first missing view stops the lookups and raises
 * a NullPointerException that names its id. Field names do not always match layout ids: headerText
 * comes from textView2, frameLayout from frameLayout2 and guideline from guideline4.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.cyvitix.slideshow.view.TextureVideoView;
import com.kitegames.slideshow.maker.R;

public final class ActivityPurchaseBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView crossButton;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final Guideline guideline;

  /**
   * A binding for the included options layout rather than a plain view; its own fields reach the
   * views inside that include.
   */
  @NonNull
  public final PurchaseDialogBinding purchaseOptions;

  @NonNull
  public final TextureVideoView purchaseVideoView;

  @NonNull
  public final ImageView purchaseVideoViewPlaceholder;

  @NonNull
  public final ImageView shapeBehindText;

  @NonNull
  public final TextView headerText;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * each argument is stored as given.
   */
  private ActivityPurchaseBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView crossButton, @NonNull FrameLayout frameLayout,
      @NonNull Guideline guideline, @NonNull PurchaseDialogBinding purchaseOptions,
      @NonNull TextureVideoView purchaseVideoView,
      @NonNull ImageView purchaseVideoViewPlaceholder, @NonNull ImageView shapeBehindText,
      @NonNull TextView headerText) {
    this.rootView = rootView;
    this.crossButton = crossButton;
    this.frameLayout = frameLayout;
    this.guideline = guideline;
    this.purchaseOptions = purchaseOptions;
    this.purchaseVideoView = purchaseVideoView;
    this.purchaseVideoViewPlaceholder = purchaseVideoViewPlaceholder;
    this.shapeBehindText = shapeBehindText;
    this.headerText = headerText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching, so inflate returns the inflated root itself rather than
    // the parent. The parent is still passed so the root's layout params are generated for it.
    // Attaching is then done by hand below.
    View root = inflater.inflate(R.layout.activity_purchase, parent, false);
    // attachToParent true requires a non-null parent; with a null parent the addView call throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPurchaseBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Labeled block. When every lookup succeeds, control reaches the return inside it. A failed
    // lookup breaks out to the error path below, with id still holding that lookup's id. For
    // example, if cross_button is found but frameLayout2 is not, id equals R.id.frameLayout2 when
    // the block exits.
    missingId: {
      id = R.id.cross_button;
      ImageView crossButton = ViewBindings.findChildViewById(rootView, id);
      if (crossButton == null) {
        break missingId;
      }

      id = R.id.frameLayout2;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.guideline4;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.purchaseOptionsID;
      // Looked up as a plain View because it is the root of an included layout; it is wrapped in
      // its own binding right after the null check.
      View purchaseOptions = ViewBindings.findChildViewById(rootView, id);
      if (purchaseOptions == null) {
        break missingId;
      }
      // The nested binding is built before the remaining lookups of this layout run.
      PurchaseDialogBinding binding_purchaseOptions = PurchaseDialogBinding.bind(purchaseOptions);

      id = R.id.purchase_video_view;
      TextureVideoView purchaseVideoView = ViewBindings.findChildViewById(rootView, id);
      if (purchaseVideoView == null) {
        break missingId;
      }

      id = R.id.purchase_video_view_placeholder;
      ImageView purchaseVideoViewPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (purchaseVideoViewPlaceholder == null) {
        break missingId;
      }

      id = R.id.shape_behind_text;
      ImageView shapeBehindText = ViewBindings.findChildViewById(rootView, id);
      if (shapeBehindText == null) {
        break missingId;
      }

      // The header text is looked up by the layout id textView2, not by a name that matches the
      // field.
      id = R.id.textView2;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      // Reached only when all views were found. The cast assumes the layout root is a
      // ConstraintLayout and throws a ClassCastException otherwise.
      return new ActivityPurchaseBinding((ConstraintLayout) rootView, crossButton, frameLayout,
          guideline, binding_purchaseOptions, purchaseVideoView, purchaseVideoViewPlaceholder,
          shapeBehindText, headerText);
    }
    // Turns the numeric id into its package-qualified resource name, so the message names the
    // missing view instead of showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

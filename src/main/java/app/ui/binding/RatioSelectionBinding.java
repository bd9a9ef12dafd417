/*
 * Gives typed references to the four aspect-ratio choices of the fragment_ratio_selection layout,
 * each made of a CardView and two TextViews for a name and a ratio. inflate builds the layout
 * without attaching it, adds the root to the parent only when asked, then calls bind. bind looks
 * up the twelve children in order and either builds the binding or throws, naming the first
 * missing id. Every field of a returned binding is therefore non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.kitegames.slideshow.maker.R;

public final class RatioSelectionBinding {
  private final ConstraintLayout rootView;

  /**
   * The four choices follow one pattern: a card whose id is nine_sixteen, sixteen_nine, square or
   * three_four, and two texts whose ids add _name_txt and _ratio_txt. The field names spell txt
   * out as Text.
   */
  public final CardView nineSixteenCard;

  public final TextView nineSixteenNameText;

  public final TextView nineSixteenRatioText;

  public final CardView sixteenNineCard;

  public final TextView sixteenNineNameText;

  public final TextView sixteenNineRatioText;

  public final CardView squareCard;

  public final TextView squareNameText;

  public final TextView squareRatioText;

  public final CardView threeFourCard;

  public final TextView threeFourNameText;

  public final TextView threeFourRatioText;

  /**
   * Parameters come in card, name, ratio triples, one per choice. The two TextViews of a choice
   * share a type, so swapping them in the call in bind would compile but bind the name and ratio
   * the wrong way round.
   */
  private RatioSelectionBinding(ConstraintLayout rootView, CardView nineSixteenCard,
      TextView nineSixteenNameText, TextView nineSixteenRatioText, CardView sixteenNineCard,
      TextView sixteenNineNameText, TextView sixteenNineRatioText, CardView squareCard,
      TextView squareNameText, TextView squareRatioText, CardView threeFourCard,
      TextView threeFourNameText, TextView threeFourRatioText) {
    this.rootView = rootView;
    this.nineSixteenCard = nineSixteenCard;
    this.nineSixteenNameText = nineSixteenNameText;
    this.nineSixteenRatioText = nineSixteenRatioText;
    this.sixteenNineCard = sixteenNineCard;
    this.sixteenNineNameText = sixteenNineNameText;
    this.sixteenNineRatioText = sixteenNineRatioText;
    this.squareCard = squareCard;
    this.squareNameText = squareNameText;
    this.squareRatioText = squareRatioText;
    this.threeFourCard = threeFourCard;
    this.threeFourNameText = threeFourNameText;
    this.threeFourRatioText = threeFourRatioText;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * If attachToParent is true and parent is null, addView throws. bind runs after the add, so a
   * missing view then leaves the root already attached.
   */
  public static RatioSelectionBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_ratio_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RatioSelectionBinding bind(View rootView) {
    // Views are looked up in order; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // The lookups run in the same order as the fields, with nine_sixteen first. For example, if
      // only three_four_ratio_txt is missing, eleven lookups succeed and the message names that
      // id.
      id = R.id.nine_sixteen;
      CardView nineSixteenCard = ViewBindings.findChildViewById(rootView, id);
      if (nineSixteenCard == null) {
        break missingId;
      }

      id = R.id.nine_sixteen_name_txt;
      TextView nineSixteenNameText = ViewBindings.findChildViewById(rootView, id);
      if (nineSixteenNameText == null) {
        break missingId;
      }

      id = R.id.nine_sixteen_ratio_txt;
      TextView nineSixteenRatioText = ViewBindings.findChildViewById(rootView, id);
      if (nineSixteenRatioText == null) {
        break missingId;
      }

      id = R.id.sixteen_nine;
      CardView sixteenNineCard = ViewBindings.findChildViewById(rootView, id);
      if (sixteenNineCard == null) {
        break missingId;
      }

      id = R.id.sixteen_nine_name_txt;
      TextView sixteenNineNameText = ViewBindings.findChildViewById(rootView, id);
      if (sixteenNineNameText == null) {
        break missingId;
      }

      id = R.id.sixteen_nine_ratio_txt;
      TextView sixteenNineRatioText = ViewBindings.findChildViewById(rootView, id);
      if (sixteenNineRatioText == null) {
        break missingId;
      }

      id = R.id.square;
      CardView squareCard = ViewBindings.findChildViewById(rootView, id);
      if (squareCard == null) {
        break missingId;
      }

      id = R.id.square_name_txt;
      TextView squareNameText = ViewBindings.findChildViewById(rootView, id);
      if (squareNameText == null) {
        break missingId;
      }

      id = R.id.square_ratio_txt;
      TextView squareRatioText = ViewBindings.findChildViewById(rootView, id);
      if (squareRatioText == null) {
        break missingId;
      }

      id = R.id.three_four;
      CardView threeFourCard = ViewBindings.findChildViewById(rootView, id);
      if (threeFourCard == null) {
        break missingId;
      }

      id = R.id.three_four_name_txt;
      TextView threeFourNameText = ViewBindings.findChildViewById(rootView, id);
      if (threeFourNameText == null) {
        break missingId;
      }

      id = R.id.three_four_ratio_txt;
      TextView threeFourRatioText = ViewBindings.findChildViewById(rootView, id);
      if (threeFourRatioText == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root throws
      // ClassCastException here.
      return new RatioSelectionBinding((ConstraintLayout) rootView, nineSixteenCard,
          nineSixteenNameText, nineSixteenRatioText, sixteenNineCard, sixteenNineNameText,
          sixteenNineRatioText, squareCard, squareNameText, squareRatioText, threeFourCard,
          threeFourNameText, threeFourRatioText);
    }
    // getResourceName turns the last tried id into its package:type/entry name, which is appended
    // to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

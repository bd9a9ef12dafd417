/*
 * Wraps the fragment_landing_themes layout, whose root must be a ConstraintLayout holding a
 * RecyclerView under R.id.LandingThemesRecyclerview. inflate builds the layout detached and adds
 * it to the parent only when asked; bind then returns the binding or throws with the missing id's
 * name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.kitegames.slideshow.maker.R;

public final class LandingThemesBinding {
  private final ConstraintLayout rootView;

  public final RecyclerView landingThemesRecyclerview;

  private LandingThemesBinding(ConstraintLayout rootView,
      RecyclerView landingThemesRecyclerview) {
    this.rootView = rootView;
    this.landingThemesRecyclerview = landingThemesRecyclerview;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static LandingThemesBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_landing_themes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LandingThemesBinding bind(View rootView) {
    int id;
    // There is only one lookup, so any failure here names LandingThemesRecyclerview.
    missingId: {
      id = R.id.LandingThemesRecyclerview;
      RecyclerView landingThemesRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (landingThemesRecyclerview == null) {
        break missingId;
      }

      return new LandingThemesBinding((ConstraintLayout) rootView, landingThemesRecyclerview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.kitegames.slideshow.maker.R;
import androidx.viewbinding.ViewBindings;
import com.warkiz.widget.IndicatorSeekBar;

/**
 * The type Fragment speed manipulation binding.
 */
public final class FragmentSpeedManipulationBinding {

    private final ConstraintLayout rootView;

    public final IndicatorSeekBar speedSeekbar;

    private FragmentSpeedManipulationBinding(ConstraintLayout rootView, IndicatorSeekBar speedSeekbar) {
        this.rootView = rootView;
        this.speedSeekbar = speedSeekbar;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Bind fragment speed manipulation binding.
     *
     * @param rootView the root view
     * @return the fragment speed manipulation binding
     */
    public static FragmentSpeedManipulationBinding bind(View rootView) {
        // Only the seek bar is required. If the lookup returns null, binding stops with an
        // exception that names the resource ID. The root must be a ConstraintLayout, or the final
        // cast throws ClassCastException.
        int id;
        id = R.id.speed_seekbar;
        IndicatorSeekBar speedSeekbar = (IndicatorSeekBar) ViewBindings.findChildViewById(rootView, id);
        if (speedSeekbar == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new FragmentSpeedManipulationBinding((ConstraintLayout) rootView, speedSeekbar);
    }

    /**
     * Inflate fragment speed manipulation binding.
     *
     * @param inflater        the inflater
     * @param parent          the parent
     * @param attachToParent the attach to parent
     * @return the fragment speed manipulation binding
     */
    public static FragmentSpeedManipulationBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating against parent lets its layout params apply, and attaching is done separately.
        // parent must be non-null when attachToParent is true. If bind then throws, the root has
        // already been added to parent.
        View root = inflater.inflate(R.layout.fragment_speed_manipulation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

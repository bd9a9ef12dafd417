package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.kitegames.slideshow.maker.R;
import androidx.viewbinding.ViewBindings;

/**
 * The type Fragment themes binding.
 */
public final class FragmentThemesBinding {
    
    private final LinearLayout rootView;
    
    /**
     * The Themes recycler view.
     */
    public final RecyclerView themesRecyclerView;
    
    private FragmentThemesBinding(LinearLayout rootView, RecyclerView themesRecyclerView) {
        this.rootView = rootView;
        this.themesRecyclerView = themesRecyclerView;
    }
    
    public LinearLayout getRoot() {
        return rootView;
    }
    
    /**
     * Bind fragment themes binding.
     *
     * @param rootView the root view
     * @return the fragment themes binding
     */
    public static FragmentThemesBinding bind(View rootView) {
        // The recycler view is the only required child. If it is absent, the exception message
        // carries its resource name. The root must be a LinearLayout, or the cast in the return
        // throws ClassCastException.
        int id;
        id = R.id.themesRecyclerview;
        RecyclerView themesRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (themesRecyclerView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new FragmentThemesBinding((LinearLayout) rootView, themesRecyclerView);
    }
    
    /**
     * Inflate fragment themes binding.
     *
     * @param inflater        the inflater
     * @param parent          the parent
     * @param attachToParent the attach to parent
     * @return the fragment themes binding
     */
    public static FragmentThemesBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing false here and adding afterwards still applies parent's layout params while
        // leaving attachment to the caller. parent may be null only when attachToParent is false.
        // A failed bind leaves the root already attached.
        View root = inflater.inflate(R.layout.fragment_themes, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

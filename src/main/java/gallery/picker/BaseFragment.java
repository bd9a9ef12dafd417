package gallery.picker;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * A fragment that caches the views it looks up.
 */
public abstract class BaseFragment extends Fragment {

    public abstract void clearViewCache();

    public abstract View findViewCached(int id);
}

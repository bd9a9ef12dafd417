package app.util;

import androidx.fragment.app.Fragment;

import fragment.ExcludedFragment;

import java.util.ArrayList;
import java.util.List;

public final class FragmentFilter {
    /**
     * Returns a new list in the original order without ExcludedFragment instances. The input list
     * is left unchanged.
     */
    public static final List<Fragment> excludeSpecialFragments(List<? extends Fragment> fragments) {
        List<Fragment> result = new ArrayList<>();
        for (Fragment fragment : fragments) {
            if (!(fragment instanceof ExcludedFragment)) {
                result.add(fragment);
            }
        }
        return result;
    }
}

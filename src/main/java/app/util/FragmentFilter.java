package app.util;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.manager.SupportRequestManagerFragment;

import java.util.ArrayList;
import java.util.List;

public final class FragmentFilter {
    /**
     * Returns a new list in the original order without Glide's headless SupportRequestManagerFragment instances. The input list
     * is left unchanged.
     */
    public static final List<Fragment> excludeSpecialFragments(List<? extends Fragment> fragments) {
        List<Fragment> result = new ArrayList<>();
        for (Fragment fragment : fragments) {
            if (!(fragment instanceof SupportRequestManagerFragment)) {
                result.add(fragment);
            }
        }
        return result;
    }
}

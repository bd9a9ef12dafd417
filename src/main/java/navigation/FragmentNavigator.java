package navigation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Shows the app's screens-as-fragments in one container of the current host activity: the host
 * hands over its fragment manager and container id, then fragments are added there by tag.
 */
public class FragmentNavigator {
    private static FragmentNavigator instance;

    private FragmentManager fragmentManager;
    private int containerId;

    public static FragmentNavigator getInstance() {
        if (instance == null) {
            instance = new FragmentNavigator();
        }
        return instance;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    /**
     * The first fragment becomes the container's root; later ones go on the back stack, so that
     * navigateBack returns to the one below.
     */
    public void addFragment(Fragment fragment, String tag) {
        boolean first = fragmentManager.findFragmentById(containerId) == null;
        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .add(containerId, fragment, tag);
        if (!first) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    public void navigateBack() {
        fragmentManager.popBackStack();
    }
}

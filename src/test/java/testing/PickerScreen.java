/*
 * Drives the picker fragment through its own views. tap finds the picker in its container and
 * moves the ViewPager to the page whose folder name matches the tab. It then lays out that page's
 * grid and clicks the image in one cell. settle runs the main looper's queued work for 100 ms
 * after each step, so pager, fragment and adapter updates finish before the next lookup.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.kitegames.slideshow.maker.R;
import com.lantanor.kgspicker.ui.PickerFragment;

import java.time.Duration;

import gallery.picker.PagerFragment;

/** Drives the picker as a user does: shows a folder tab and taps a photo of its grid. */
public final class PickerScreen {

    private PickerScreen() {
    }

    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static PickerFragment picker(FragmentManager manager, int container) {
        return (PickerFragment) manager.findFragmentById(container);
    }

    public static void tap(FragmentManager manager, int container, String tab, int index) {
        PickerFragment picker = picker(manager, container);
        ViewPager pager = picker.requireView().findViewById(R.id.viewPager);
        int page = 0;
        while (!picker.getFolders().get(page).getName().equals(tab)) page++;
        pager.setCurrentItem(page, false);
        settle();
        for (Fragment f : picker.getChildFragmentManager().getFragments()) {
            PagerFragment pageFragment = (PagerFragment) f;
            // The pager also keeps neighbouring pages alive, so the page fragment is chosen by
            // matching its index, and one without a view is skipped.
            if (pageFragment.getSelectedIndex() == page && pageFragment.getView() != null) {
                RecyclerView grid = pageFragment.requireView().findViewById(R.id.pickerItemsRecyclerView);
                // An unmeasured RecyclerView binds no view holders, so without this
                // findViewHolderForAdapterPosition returns null.
                layOut(grid);
                grid.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.pickerImageView).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no page for " + tab);
    }

    public static void layOut(View view) {
        // Only cells that fit into 1080x1920 get holders, so index must fall within that area.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}

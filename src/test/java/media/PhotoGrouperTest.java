/*
 * Checks that PhotoGrouper.groupByFolder turns four plain paths into tabs keyed by folder name, in
 * first-seen order, with All Photos holding every path and coming last.
 */
package media;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gallery.picker.ImageItem;

@RunWith(RobolectricTestRunner.class)
public class PhotoGrouperTest {

    @Test
    public void groupsPathsIntoFolderTabsWithAllPhotosLast() {
        Map<String, List<ImageItem>> groups = PhotoGrouper.groupByFolder(Arrays.asList(
                "/sdcard/DCIM/Camera/a.jpg", "/sdcard/Pictures/b.jpg",
                "/sdcard/DCIM/Camera/._c.jpg", "/other/Camera/d.jpg"));

        assertEquals(Arrays.asList("Camera", "Pictures", "All Photos"), new ArrayList<>(groups.keySet()));
        // Grouping goes by folder name only, so d from /other/Camera joins a and c from
        // /sdcard/DCIM/Camera: three items.
        assertEquals(3, groups.get("Camera").size());
        // the "._" prefix of a hidden copy is dropped from the path
        assertEquals("/sdcard/DCIM/Camera/c.jpg", groups.get("Camera").get(1).getPath());
        assertEquals(4, groups.get("All Photos").size());
    }
}

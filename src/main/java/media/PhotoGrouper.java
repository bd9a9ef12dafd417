package media;

import de.h_2;
import de.y_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.l_2;

import gallery.picker.ImageItem;

public final class PhotoGrouper {

    /**
     * Groups images by parent folder name and adds an "All Photos" entry that holds the full image
     * list in input order.
     */
    public static final Map<String, List<ImageItem>> groupByFolder(List<String> paths) {
        l_2.e(paths, "paths");
        List images = new ArrayList(h_2.j(paths, 10));
        Iterator it = paths.iterator();
        while (it.hasNext()) {
            String _path = ve.e_2.o((String) it.next(), "._", "", false, 4, (Object) null);
            images.add(new ImageItem(_path));
        }
        // LinkedHashMap keeps the groups in the order in which each folder's first image appears.
        Map<String, List<ImageItem>> _groupedPhotos = new LinkedHashMap();
        for (Object element : images) {
            ImageItem image = (ImageItem) element;
            // the parent folder is the second-to-last path segment
            String folderName = (String) ve.e_2.R(image.getPath(), new String[]{"/"}, false, 0, 6, (Object) null).get(ve.e_2.R(image.getPath(), new String[]{"/"}, false, 0, 6, (Object) null).size() - 2);
            // Only the folder name is used as the key, so folders with the same name in different
            // places merge into one group.
            Object group = _groupedPhotos.get(folderName);
            if (group == null) {
                List<ImageItem> newGroup = new ArrayList();
                _groupedPhotos.put(folderName, newGroup);
                group = newGroup;
            }
            ((List) group).add(element);
        }
        Map _groupedPhotos2 = y_2.h(_groupedPhotos, new ce.m_2("All Photos", images));
        wf.a_2.a("number of groups: " + _groupedPhotos2.keySet().size());
        return _groupedPhotos2;
    }
}

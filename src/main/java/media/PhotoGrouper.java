/*
 * Turns a list of file paths into image groups keyed by parent folder, in the order folders first
 * appear, plus an extra All Photos entry holding every image.
 */
package media;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import logging.DebugLog;

import gallery.picker.ImageItem;

public final class PhotoGrouper {

    public static final Map<String, List<ImageItem>> groupByFolder(List<String> paths) {
        Intrinsics.checkNotNullParameter(paths, "paths");
        List images = new ArrayList(paths.size());
        Iterator it = paths.iterator();
        while (it.hasNext()) {
            // Removes every ._ sequence anywhere in the path; for example, /DCIM/._a.jpg becomes
            // /DCIM/a.jpg.
            String _path = ((String) it.next()).replace("._", "");
            images.add(new ImageItem(_path));
        }
        Map<String, List<ImageItem>> _groupedPhotos = new LinkedHashMap();
        for (Object element : images) {
            ImageItem image = (ImageItem) element;
            // the parent folder is the second-to-last path segment
            String folderName = (String) StringsKt.split(image.getPath(), new String[]{"/"}, false, 0).get(StringsKt.split(image.getPath(), new String[]{"/"}, false, 0).size() - 2);
            // The folder comes from splitting on a slash: /sd/DCIM/Cam/a.jpg gives five parts and
            // index 3 is Cam. A path without any slash gives index -1 and throws.
            Object group = _groupedPhotos.get(folderName);
            if (group == null) {
                List<ImageItem> newGroup = new ArrayList();
                _groupedPhotos.put(folderName, newGroup);
                group = newGroup;
            }
            ((List) group).add(element);
        }
        // plus returns a new map with All Photos appended after the folders, unless a folder
        // already has that name, in which case that folder's list is replaced by the full list.
        Map _groupedPhotos2 = MapsKt.plus(_groupedPhotos, new Pair("All Photos", images));
        DebugLog.log("number of groups: " + _groupedPhotos2.keySet().size());
        return _groupedPhotos2;
    }
}

package utils;

import android.graphics.Point;

import java.util.ArrayList;

/**
 * The grid points (x = tab, y = index in that tab) of the picked photos, shared by the picker
 * and cleared when it closes.
 */
public final class SelectedImages {

    public static final ArrayList<Point> selectionList = new ArrayList<>();

    private SelectedImages() {
    }
}

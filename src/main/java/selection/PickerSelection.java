/*
 * Keeps one process-wide picker selection in a single SelectionState object and exposes it in two
 * styles. The static methods of PickerSelection forward to it, and Companion, INSTANCE and
 * instance are the same reference, so callers in either style share one state. The getters hand
 * out the live collections themselves, so callers change the selection by editing those lists,
 * maps and sets directly. logSavedPath appends a camera photo and counts it. clear empties the
 * collections and zeroes the counters, but leaves the purchase flag and the selection limit as
 * they were.
 */
package selection;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The picker's one shared selection: the picked paths in tap order, their numbers, the grid
 * points each was seen at, the photos taken with the camera and the limit flags. Every page, the
 * Done button, the camera and close see the same state, through the static calls or through
 * Companion / INSTANCE / instance.
 */
public final class PickerSelection {

    /**
     * Created once when the class loads. The two aliases below point to this same object, so a
     * change made through any of the three is seen through all of them.
     */
    public static final SelectionState Companion = new SelectionState();
    public static final SelectionState INSTANCE = Companion;
    public static final SelectionState instance = Companion;

    /**
     * Private, so the class is never instantiated and all access goes through the static members.
     */
    private PickerSelection() {
    }

    /**
     * Holds all selection data. Its private constructor means the static field of PickerSelection
     * is the only place one is created.
     */
    public static final class SelectionState {
        /**
         * Picked paths in the order they were added; camera photos are appended at the end by
         * logSavedPath.
         */
        private final ArrayList<String> selectedPaths = new ArrayList<>();
        private final HashMap<String, Integer> selectedImagesMap = new HashMap<>();
        private final HashMap<String, ArrayList<Point>> selectedImagesPositionMap = new HashMap<>();
        private final HashSet<String> selectedFiles = new HashSet<>();
        private int capturedCount;
        private int reservedCount;
        private int maxSelection;
        private boolean purchased;
        private boolean limitNoticeSent;
        private boolean busy;

        private SelectionState() {
        }

        /**
         * Returns the live list rather than a copy, so edits by the caller change the shared
         * selection itself.
         */
        public ArrayList<String> getSelectedPaths() {
            return selectedPaths;
        }

        public HashMap<String, Integer> getSelectedImagesMap() {
            return selectedImagesMap;
        }

        public HashMap<String, ArrayList<Point>> getSelectedImagesPositionMap() {
            return selectedImagesPositionMap;
        }

        public HashSet<String> getSelectedFiles() {
            return selectedFiles;
        }

        public int getCapturedCount() {
            return capturedCount;
        }

        public int getReservedCount() {
            return reservedCount;
        }

        public void setReservedCount(int reservedCount) {
            this.reservedCount = reservedCount;
        }

        /**
         * Reports the flag set by setPurchased; both methods use the one purchased field.
         */
        public boolean isLimitUnlocked() {
            return purchased;
        }

        public boolean isLimitNoticeSent() {
            return limitNoticeSent;
        }

        public void setLimitNoticeSent(boolean sent) {
            this.limitNoticeSent = sent;
        }

        public void setPurchased(boolean purchased) {
            this.purchased = purchased;
        }

        public void setMaxSelection(int maxSelection) {
            this.maxSelection = maxSelection;
        }

        public void setBusy(boolean busy) {
            this.busy = busy;
        }

        /**
         * A photo taken with the camera joins the picked paths after the ones tapped so far.
         */
        public void logSavedPath(String path) {
            // A null path is ignored, so neither the collections nor capturedCount change.
            if (path == null) {
                return;
            }
            // The path goes into both the ordered list and the set, and capturedCount counts it.
            // After two camera photos on an empty selection, the list holds both in capture order
            // and capturedCount is 2.
            selectedPaths.add(path);
            selectedFiles.add(path);
            capturedCount++;
        }

        /**
         * Empties all four collections and resets reservedCount, capturedCount, limitNoticeSent
         * and busy. purchased and maxSelection keep their values, so a purchase unlock survives a
         * reset.
         */
        public void clear() {
            selectedPaths.clear();
            selectedImagesMap.clear();
            selectedImagesPositionMap.clear();
            selectedFiles.clear();
            capturedCount = 0;
            reservedCount = 0;
            limitNoticeSent = false;
            busy = false;
        }
    }

    /**
     * Each static method below forwards to the single Companion state.
     */
    public static ArrayList<String> getSelectedPaths() {
        return Companion.getSelectedPaths();
    }

    public static HashMap<String, Integer> getSelectedImagesMap() {
        return Companion.getSelectedImagesMap();
    }

    public static HashMap<String, ArrayList<Point>> getSelectedImagesPositionMap() {
        return Companion.getSelectedImagesPositionMap();
    }

    public static HashSet<String> getSelectedFiles() {
        return Companion.getSelectedFiles();
    }

    public static int getCapturedCount() {
        return Companion.getCapturedCount();
    }

    public static void setPurchased(boolean purchased) {
        Companion.setPurchased(purchased);
    }

    public static void setMaxSelection(int maxSelection) {
        Companion.setMaxSelection(maxSelection);
    }

    public static void setBusy(boolean busy) {
        Companion.setBusy(busy);
    }
}

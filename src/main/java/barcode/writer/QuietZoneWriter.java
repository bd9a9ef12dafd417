package barcode.writer;

public abstract class QuietZoneWriter extends OneDimensionalWriter {

    /**
     * Uses the length of the start guard pattern as the quiet zone.
     *
     * @return the number of modules for the quiet zone
     */
    @Override
    public int getDefaultMargin() {
        // The quiet zone is the start guard's module count, not the base value of ten.
        return BarcodePatterns.START_GUARD.length;
    }
}

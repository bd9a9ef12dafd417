package barcode.writer;

/**
 * Guard and digit patterns of the EAN/UPC standard, as module widths.
 */
public final class BarcodePatterns {

    /** Start guard (bar, space, bar), also the EAN-8 end guard. */
    public static final int[] START_GUARD = {1, 1, 1};

    /** Middle guard (space, bar, space, bar, space). */
    public static final int[] MIDDLE_GUARD = {1, 1, 1, 1, 1};

    /** UPC-E end guard (space, bar, space, bar, space, bar). */
    public static final int[] END_GUARD = {1, 1, 1, 1, 1, 1};

    /** L-code (odd parity) widths of digits 0 to 9. */
    public static final int[][] DIGIT_PATTERNS = {
            {3, 2, 1, 1}, {2, 2, 2, 1}, {2, 1, 2, 2}, {1, 4, 1, 1}, {1, 1, 3, 2},
            {1, 2, 3, 1}, {1, 1, 1, 4}, {1, 3, 1, 2}, {1, 2, 1, 3}, {3, 1, 1, 2}
    };

    /** L-code digits 0 to 9, then G-code (even parity, L widths reversed) digits 0 to 9. */
    public static final int[][] UPC_E_PATTERNS = {
            {3, 2, 1, 1}, {2, 2, 2, 1}, {2, 1, 2, 2}, {1, 4, 1, 1}, {1, 1, 3, 2},
            {1, 2, 3, 1}, {1, 1, 1, 4}, {1, 3, 1, 2}, {1, 2, 1, 3}, {3, 1, 1, 2},
            {1, 1, 2, 3}, {1, 2, 2, 2}, {2, 2, 1, 2}, {1, 1, 4, 1}, {2, 3, 1, 1},
            {1, 3, 2, 1}, {4, 1, 1, 1}, {2, 1, 3, 1}, {3, 1, 2, 1}, {2, 1, 1, 3}
    };
}

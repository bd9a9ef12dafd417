package barcode.writer;

/**
 * UPC-E parity patterns of the EAN/UPC standard.
 */
public final class UpcEParity {

    /** Number system 0 parities of the six digits by check digit, first digit highest bit, 1 = G-code. */
    public static final int[] PARITY_PATTERNS = {0x38, 0x34, 0x32, 0x31, 0x2C, 0x26, 0x23, 0x2A, 0x29, 0x25};
}

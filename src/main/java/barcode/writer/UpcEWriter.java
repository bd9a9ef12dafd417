/*
 * Builds UPC-E barcodes as 51 modules. The eighth character picks a six-bit parity pattern, which
 * is flipped for number system 1. The pattern decides whether each of the six middle digits uses
 * its first or second set of bar widths. The format is checked first, and rendering is left to the
 * shared writer.
 */
package barcode.writer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

/**
 * This object renders a UPC-E code as a {@code boolean[]}.
 */
public final class UpcEWriter extends QuietZoneWriter {

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) {
        if (format != BarcodeFormat.UPC_E) {
            throw new IllegalArgumentException("Can only encode UPC_E, but got " + format);
        }
        return super.encode(contents, format, width, height, hints);
    }

    @Override
    public boolean[] encodeContents(String contents) {
        final int length = contents.length();
        if (length != 8) {
            throw new IllegalArgumentException(
                    "Requested contents should be 8 digits long, but got " + length);
        }
        // The eighth character selects the parity pattern and must be a digit; number system 1
        // inverts it. The first character is never drawn.
        final int firstDigit = Integer.parseInt(contents.substring(7, 8));
        // XOR with 0x3F flips all six parity bits. For example, 0x38 (111000) becomes 0x07
        // (000111).
        final int parities = contents.charAt(0) == '1'
                ? UpcEParity.PARITY_PATTERNS[firstDigit] ^ 0x3F
                : UpcEParity.PARITY_PATTERNS[firstDigit];


        // UPC-E has 51 modules: a 3-module start guard, six 7-module digits and a 6-module end
        // guard.
        final boolean[] code = new boolean[51];
        int pos = 0;

        pos += appendPattern(code, pos, BarcodePatterns.START_GUARD, true);

        for (int i = 1; i <= 6; i++) {
            int digit = Integer.parseInt(contents.substring(i, i+1));
            // i = 1 tests bit 5 and i = 6 tests bit 0. A set bit adds 10 and selects the second
            // group of ten patterns.
            if ((parities >> (6 - i) & 1) == 1) {
                digit += 10;
            }
            pos += appendPattern(code, pos, BarcodePatterns.UPC_E_PATTERNS[digit], false);
        }

        // Only the end guard follows; the check digit is expressed only through the parity choice.
        appendPattern(code, pos, BarcodePatterns.END_GUARD, false);

        return code;
    }

}

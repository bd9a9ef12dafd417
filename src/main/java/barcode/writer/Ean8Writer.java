/*
 * Builds EAN-8 barcodes. It rejects any other format, then lets the shared writer render the
 * module array built by encodeContents. The quiet zone comes from QuietZoneWriter.
 */
package barcode.writer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

public final class Ean8Writer extends QuietZoneWriter {

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) {
        if (format != BarcodeFormat.EAN_8) {
            throw new IllegalArgumentException("Can only encode EAN_8, but got " + format);
        }
        return super.encode(contents, format, width, height, hints);
    }

    @Override
    public boolean[] encodeContents(String contents) {
        int length = contents.length();
        if (length != 8) {
            throw new IllegalArgumentException(
                    "Requested contents should be 8 digits long, but got " + length);
        }
        // EAN-8 has 67 modules: a 3-module guard, four 7-module digits, a 5-module centre guard,
        // four more digits and a closing 3-module guard.
        boolean[] code = new boolean[67];
        int pos = 0;
        pos += appendPattern(code, pos, BarcodePatterns.START_GUARD, true);
        for (int i = 0; i <= 3; i++) {
            // Each character must parse as a single digit 0–9, or parseInt throws or the pattern
            // index falls outside the table.
            int digit = Integer.parseInt(contents.substring(i, i+1));
            // Left-half digits start with a space module.
            pos += appendPattern(code, pos, BarcodePatterns.DIGIT_PATTERNS[digit], false);
        }
        pos += appendPattern(code, pos, BarcodePatterns.MIDDLE_GUARD, false);
        for (int i = 4; i <= 7; i++) {
            int digit = Integer.parseInt(contents.substring(i, i+1));
            // Right-half digits use the same widths but start with a bar, which inverts their
            // colours.
            pos += appendPattern(code, pos, BarcodePatterns.DIGIT_PATTERNS[digit], true);
        }
        // The start guard pattern is reused as the closing guard. Its returned length is not
        // needed, since nothing follows.
        appendPattern(code, pos, BarcodePatterns.START_GUARD, true);

        return code;
    }
}

/*
 * Base for one-dimensional barcode writers. A subclass turns the text into one boolean per module
 * through encodeContents. encode checks the input, picks the quiet zone from the MARGIN hint or
 * getDefaultMargin, and renderMatrix scales and centres the modules into a BitMatrix. The scale is
 * always a whole number of pixels per module.
 */
package barcode.writer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

public abstract class OneDimensionalWriter implements com.google.zxing.Writer {

    /**
     * Writes runs of alternating colour, beginning with startColor, and returns the total width.
     * For example, {1,2,1} starting true gives true,false,false,true and returns 4.
     */
    protected static int appendPattern(boolean[] target, int pos, int[] pattern, boolean startColor) {
        int patternLength = 0;
        boolean color = startColor;
        for (int width : pattern) {
            int end = pos + width;
            while (pos < end) {
                target[pos++] = color;
            }
            patternLength += width;
            color = !color;
        }
        return patternLength;
    }

    private static BitMatrix renderMatrix(boolean[] matrix, int width, int height, int quietZone) {
        int matrixWidth = matrix.length;
        // The quiet zone is counted once in total and split across both sides by centring.
        int outputWidth = Math.max(width, matrixWidth + quietZone);
        int outputHeight = Math.max(1, height);
        // Example: width 200, 67 modules and a margin of 10. The multiple is 200 / 77 = 2 and the
        // left padding is (200 − 134) / 2 = 33. A requested width of 0 gives 77 pixels at a
        // multiple of 1.
        int multiple = outputWidth / (matrixWidth + quietZone);
        int leftPadding = (outputWidth - (matrixWidth * multiple)) / 2;
        BitMatrix output = new BitMatrix(outputWidth, outputHeight);
        for (int inputX = 0, outputX = leftPadding; inputX < matrixWidth; inputX++, outputX += multiple) {
            if (matrix[inputX]) {
                // Each bar module fills a full-height column of multiple pixels.
                output.setRegion(outputX, 0, multiple, outputHeight);
            }
        }
        return output;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) {
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Negative size is not allowed. Input: " + width + 'x' + height);
        }
        int sidesMargin = getDefaultMargin();
        // The hint value is parsed from its string form. A non-numeric value makes parseInt throw
        // NumberFormatException.
        if (hints != null && hints.containsKey(EncodeHintType.MARGIN)) {
            sidesMargin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
        }
        boolean[] code = encodeContents(contents);
        return renderMatrix(code, width, height, sidesMargin);
    }

    /**
     * Encode the contents following the writer's format, one entry per module.
     */
    public abstract boolean[] encodeContents(String contents);

    /**
     * The start and end patterns must be enclosed in a quiet zone with at least ten times the width of a narrow bar.
     *
     * @return the number of modules for the quiet zone
     */
    public int getDefaultMargin() {
        return 10;
    }
}

/*
 * Builds UPC-A barcodes by turning the digits into EAN-13 contents and handing them to ZXing's
 * EAN13Writer. An 11-digit input gets its check digit computed here. A 12-digit input is passed
 * through as given.
 */
package barcode.writer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import java.util.Map;

public final class UpcAWriter implements com.google.zxing.Writer {

    private final EAN13Writer ean13Writer = new EAN13Writer();

    /**
     * The weights are 3 at even indexes and 1 at odd ones. For "03600029145", the even digits sum
     * to 14, giving 42; the odd digits add 16, for 58 in total.
     */
    private static String toEan13Contents(String contents) {
        int length = contents.length();
        if (length == 11) {
            // No check digit present, calculate it and add it
            int sum = 0;
            for (int i = 0; i < 11; i++) {
                int digit = contents.charAt(i) - '0';
                sum += (i % 2 == 0 ? 3 : 1) * digit;
            }
            // The sum is at most 207, so 1000 − sum stays positive. For 58, the check digit is 942
            // % 10 = 2, giving "036000291452".
            contents += (1000 - sum) % 10;
        } else if (length != 12) {
            throw new IllegalArgumentException(
                    "Requested contents should be 11 or 12 digits long, but got " + contents.length());
        }
        // Otherwise assume the 12 digits passed in include a valid checksum; only need to adjust for EAN-13 specifics

        return '0' + contents;
    }


    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents,
                       BarcodeFormat format,
                       int width,
                       int height,
                       Map<EncodeHintType,?> hints) throws WriterException {
        if (format != BarcodeFormat.UPC_A) {
            throw new IllegalArgumentException(
                    "Can only encode UPC-A, but got " + format);
        }
        // EAN-13 with a leading 0 draws the same bars as UPC-A, so the EAN-13 writer does the
        // rendering and takes the hints.
        return ean13Writer.encode(toEan13Contents(contents),
                BarcodeFormat.EAN_13,
                width,
                height,
                hints);
    }

}

/*
 * Routes an encode request to the writer for the requested barcode format and returns that
 * writer's BitMatrix unchanged. A new format-specific writer is created on every call, so no state
 * carries between calls. Contents, dimensions and hints are passed through as given.
 */
package barcode.encode;

import barcode.writer.Ean8Writer;
import barcode.writer.UpcEWriter;
import linear.Ean13Writer;
import barcode.writer.UpcAWriter;
import linear.Code39Writer;
import linear.Code93Writer;
import linear.Code128Writer;
import linear.ItfWriter;
import linear.CodabarWriter;
import qrcode.QRCodeWriter;
import pdf417.PDF417Writer;
import datamatrix.DataMatrixWriter;
import aztec.AztecWriter;

import matrix.BitMatrix;

import java.util.Map;

public final class MultiFormatWriter implements Writer {

  @Override
  public BitMatrix encode(String contents,
                          BarcodeFormat format,
                          int width,
                          int height,
                          Map<EncodeHintType,?> hints) throws EncodeException{

    Writer writer;
    // Switching on a null format throws a NullPointerException before any writer is chosen.
    switch (format) {
      case EAN_8:
        writer = new Ean8Writer();
        break;
      case UPC_E:
        writer = new UpcEWriter();
        break;
      case EAN_13:
        writer = new Ean13Writer();
        break;
      case UPC_A:
        writer = new UpcAWriter();
        break;
      case QR_CODE:
        writer = new QRCodeWriter();
        break;
      case CODE_39:
        writer = new Code39Writer();
        break;
      case CODE_93:
        writer = new Code93Writer();
        break;
      case CODE_128:
        writer = new Code128Writer();
        break;
      case ITF:
        writer = new ItfWriter();
        break;
      case PDF_417:
        writer = new PDF417Writer();
        break;
      case CODABAR:
        writer = new CodabarWriter();
        break;
      case DATA_MATRIX:
        writer = new DataMatrixWriter();
        break;
      case AZTEC:
        writer = new AztecWriter();
        break;
      // Any BarcodeFormat constant without a case above ends up here. It is rejected with an
      // unchecked IllegalArgumentException rather than the declared EncodeException.
      default:
        throw new IllegalArgumentException("No encoder available for format " + format);
    }
    // The format value is forwarded as well, together with the unchanged contents, size and hints.
    return writer.encode(contents, format, width, height, hints);
  }

}

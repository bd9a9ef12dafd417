/*
 * Supplies a WriterException without a stack trace: one shared instance normally, and a fresh
 * instance for each call during test runs.
 */
package barcode.encode;

public final class CachedWriterException extends WriterException {

  private static final CachedWriterException PREALLOCATED = new CachedWriterException();
  static {
    PREALLOCATED.setStackTrace(EMPTY_STACK_TRACE);
  }

  private CachedWriterException()  {
    // do nothing
  }

  public static CachedWriterException getInstance() {
    return IN_TEST_RUN ? new CachedWriterException() : PREALLOCATED;
  }

}

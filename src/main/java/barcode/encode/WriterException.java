/*
 * Base checked exception for encoding failures that never records a stack trace. It gives
 * subclasses an empty trace array and a flag that detects test runs through a system property.
 */
package barcode.encode;

public abstract class WriterException extends Exception {

  protected static final boolean IN_TEST_RUN = System.getProperty("surefire.test.class.path") != null;
  protected static final StackTraceElement[] EMPTY_STACK_TRACE = new StackTraceElement[0];

  WriterException() {
    // do nothing
  }

  @Override
  public final synchronized Throwable fillInStackTrace() {
    return null;
  }

}

/*
 * Holds fixed debug, version and library-name constants for this package.
 */
package app.perf.init;

public final class PerfConstants {
    public static final Boolean IS_DEBUG = false;
    public static final String VERSION = "20.3.2";
    public static final String LIBRARY_NAME = "FIREPERF";

}

/*
 * Supplies the fixed version 1.7.21 from which Version.CURRENT is built.
 */
package app.stdlib;

final class CurrentVersion {

    public static final CurrentVersion INSTANCE = new CurrentVersion();
    private CurrentVersion() {
    }

    public static final Version getCurrent() {
        return new Version(1, 7, 21);
    }
}

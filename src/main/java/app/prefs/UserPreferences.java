/*
 * Immutable value carrying one downloaded flag; equals, hashCode and toString all depend on that
 * flag alone.
 */
package app.prefs;

public final class UserPreferences {
    private final boolean downloaded;

    public UserPreferences(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public final boolean getDownloaded() {
        return downloaded;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UserPreferences)) {
            return false;
        }
        UserPreferences preferences = (UserPreferences)other;
        return this.downloaded == preferences.downloaded;
    }

    @Override
    public int hashCode() {
        // True maps to 1 and false to 0, so equal objects, which share the flag, always share a
        // hash.
        return this.downloaded ? 1 : 0;
    }

    @Override
    public String toString() {
        return "UserPreferences(isDownloaded=" + this.downloaded + ")";
    }
}

/*
 * Represents a major.minor.patch version whose three components, each 0 to 255, are packed into
 * one int code. Equality, hashing and ordering all use that code, and toString prints the dotted
 * form. CURRENT is taken from CurrentVersion when the class is loaded.
 */
package app.stdlib;

public final class Version implements Comparable<Version> {
    public static final Companion Companion = new Companion(null);
    public static final Version CURRENT = CurrentVersion.getCurrent();
    private final int code;

    private final int major;

    private final int minor;

    private final int patch;

    public Version(int major, int minor, int patch) {
            this.major = major;
            this.minor = minor;
            this.patch = patch;
            // Encoding in the constructor means an out-of-range component fails at construction,
            // and no invalid Version can exist.
            this.code = encode(major, minor, patch);
        }

        private final int encode(int major, int minor, int patch) {
            boolean valid;
            if (new kotlin.ranges.IntRange(0, 255).contains(major) && new kotlin.ranges.IntRange(0, 255).contains(minor) && new kotlin.ranges.IntRange(0, 255).contains(patch)) {
                valid = true;
            } else {
                valid = false;
            }
            if (valid) {
                // Each component gets 8 bits, so 1.7.21 becomes 65536 + 1792 + 21 = 67349.
                return (major << 16) + (minor << 8) + patch;
            }
            String message = "Version components are out of range: " + major + "." + minor + "." + patch;
            // For example, 256.0.0 throws with the message "...: 256.0.0".
            throw new IllegalArgumentException(message.toString());
        }

    @Override // java.lang.Comparable
    public int compareTo(Version other) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(other, "other");
            // Codes lie in 0 to 16777215, so the difference cannot overflow. It is negative when
            // this version is older.
            return this.code - other.code;
        }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        Version version = null;
        if (obj instanceof Version) {
            version = (Version) obj;
        }
        if (version == null) {
            return false;
        }
        // Packing is one-to-one over the valid range, so equal codes mean all three components are
        // equal.
        return this.code != version.code ? false : true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        return this.code;
    }

    @Override // java.lang.Object
    public String toString() {
        return this.major + "." + this.minor + "." + this.patch;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}

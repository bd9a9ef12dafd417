/*
 * An immutable, serializable two-value tuple whose equality, hash and text form depend on both
 * elements.
 */
package app.stdlib;

import java.io.Serializable;

public final class Pair<A, B> implements Serializable {
    private final A first;

    private final B second;

    public Pair(A first, B second) {
            this.first = first;
            this.second = second;
        }

    public final A getFirst() {
        return this.first;
    }

    public final B getSecond() {
        return this.second;
    }

    public final A component1() {
        return this.first;
    }

    public final B component2() {
        return this.second;
    }

    /**
     * Both elements are compared with areEqual, which accepts nulls, so two pairs of nulls are
     * equal.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Pair)) {
            return false;
        }
        Pair other2 = (Pair) other;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.first, other2.first) || !kotlin.jvm.internal.Intrinsics.areEqual(this.second, other2.second)) {
            return false;
        }
        return true;
    }

    /**
     * Null elements hash as 0; first hash 2 and second hash 3 give 2 * 31 + 3 = 65.
     */
    public int hashCode() {
        A a = this.first;
        int i = 0;
        int hashCode = (a == null ? 0 : a.hashCode()) * 31;
        B b = this.second;
        if (b != null) {
            i = b.hashCode();
        }
        return hashCode + i;
    }

    public String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }
}

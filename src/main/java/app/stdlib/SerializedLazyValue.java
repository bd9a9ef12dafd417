/*
 * Holds an already-computed lazy value. SynchronizedLazyImpl writes one of these in its place when
 * serialized, so the value is restored without its initializer.
 */
package app.stdlib;

import java.io.Serializable;

public final class SerializedLazyValue<T> implements kotlin.Lazy<T>, Serializable {
    private final T value;

    public SerializedLazyValue(T v) {
        this.value = v;
    }

    @Override // kotlin.Lazy
    public T getValue() {
        return this.value;
    }

    @Override // kotlin.Lazy
    public boolean isInitialized() {
        // Always true, because the value is supplied at construction.
        return true;
    }

    public String toString() {
        return String.valueOf(getValue());
    }
}

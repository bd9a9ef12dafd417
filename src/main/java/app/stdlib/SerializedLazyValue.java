package app.stdlib;

import java.io.Serializable;

/**
 * Holds a value that is already computed; getValue returns it and never runs any initializer.
 */
public final class SerializedLazyValue<T> implements Lazy<T>, Serializable {
    private final T value;

    public SerializedLazyValue(T v) {
        this.value = v;
    }

    @Override // app.stdlib.Lazy
    public T getValue() {
        return this.value;
    }

    public String toString() {
        return String.valueOf(getValue());
    }
}

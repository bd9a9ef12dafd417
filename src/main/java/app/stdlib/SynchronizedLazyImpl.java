/*
 * Computes a value once, under a lock, the first time it is requested. Value starts as the
 * UninitializedValue sentinel, is read without locking when already set, and is written only
 * inside the lock. The initializer is dropped afterwards. Serialization forces evaluation and
 * stores a SerializedLazyValue instead.
 */
package app.stdlib;

import java.io.Serializable;

final class SynchronizedLazyImpl<T> implements Lazy<T>, Serializable {
    private le.a_2<? extends T> initializer;
    private final Object lock;
    /**
     * Volatile, so a thread that sees a value other than the sentinel also sees the fully built
     * object.
     */
    private volatile Object value;

    public SynchronizedLazyImpl(le.a_2<? extends T> initializer, Object lock) {
        me.l_2.e(initializer, "initializer");
        this.initializer = initializer;
        this.value = UninitializedValue.INSTANCE;
        // With no lock supplied, the instance itself is the monitor.
        this.lock = lock == null ? this : lock;
    }

    public SynchronizedLazyImpl(le.a_2 initializer, Object obj, int i, me.g_2 marker) {
        // Bit 2 of the mask means "use the default lock", which replaces obj with null.
        this(initializer, (i & 2) != 0 ? null : obj);
    }

    /**
     * Forces computation before serializing, so the stream never holds an initializer.
     */
    private final Object writeReplace() {
        return new SerializedLazyValue(getValue());
    }

    public boolean isInitialized() {
        return this.value != UninitializedValue.INSTANCE;
    }

    @Override // app.stdlib.Lazy
    public T getValue() {
        // Fast path without locking once the value is set.
        Object it = this.value;
        UninitializedValue uninitializedValue = UninitializedValue.INSTANCE;
        if (it != uninitializedValue) {
            Object t = it;
            return (T) t;
        }
        synchronized (this.lock) {
            // Re-read inside the lock, because another thread may have initialized the value while
            // this one waited.
            it = this.value;
            if (it == uninitializedValue) {
                le.a_2<? extends T> init = this.initializer;
                me.l_2.b(init);
                T it2 = init.c();
                it = it2;
                this.value = it2;
                // Clearing the initializer releases whatever it references once the value exists.
                this.initializer = null;
            }
        }
        return (T) it;
    }

    public String toString() {
        // Checks isInitialized first, so toString never triggers computation.
        return isInitialized() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}

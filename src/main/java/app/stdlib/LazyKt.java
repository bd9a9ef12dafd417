/*
 * Creates lazy values through SynchronizedLazyFactory, so every value it returns uses locked
 * one-time initialization.
 */
package app.stdlib;

public final class LazyKt extends LazyJvmKt {
    public static Lazy lazy(le.a_2 initializer) {
        return SynchronizedLazyFactory.newSynchronizedLazy(initializer);
    }
}

/*
 * Validates the initializer and wraps it in a SynchronizedLazyImpl that locks on itself.
 */
package app.stdlib;

class SynchronizedLazyFactory {
    public static <T> Lazy<T> newSynchronizedLazy(le.a_2<? extends T> initializer) {
        me.l_2.e(initializer, "initializer");
        // The flag 2 makes the extra constructor replace the lock with null, so the instance locks
        // on itself.
        return new SynchronizedLazyImpl<>(initializer, null, 2, null);
    }
}

/*
 * Attaches one throwable to another as suppressed, skipping the call when both are the same
 * object.
 */
package app.stdlib;

class ExceptionsKt {
    public static void addSuppressed(Throwable throwable, Throwable exception) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(throwable, "<this>");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(exception, "exception");
        // Throwable.addSuppressed throws IllegalArgumentException on self-suppression, so this
        // guard turns that case into a no-op.
        if (throwable != exception) {
            throwable.addSuppressed(exception);
        }
    }
}

/*
 * Builds Failure outcomes and turns them back into exceptions for the Object-based Result
 * representation.
 */
package app.stdlib;

public final class ResultKt {
    public static final Object createFailure(Throwable exception) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(exception, "exception");
        return new Result.Failure(exception);
    }

    public static final void throwOnFailure(Object result) {
        if (result instanceof Result.Failure) {
            // sneakyThrow always throws, so this outer throw never runs. It only lets the compiler
            // treat the branch as ending.
            throw sneakyThrow(((Result.Failure) result).exception);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // The cast to E is erased at runtime, so a checked exception escapes without a throws
        // clause.
        throw (E) thrown;
    }
}

/*
 * Represents an outcome as a plain Object rather than a Result instance. A success is the value
 * itself and a failure is a Failure wrapping a throwable. The static helpers classify an outcome
 * only by checking for Failure, so a success whose value is itself a Failure reads as a failure.
 * Failure objects are created by ResultKt.createFailure, and ResultKt.throwOnFailure unwraps them.
 */
package app.stdlib;

import java.io.Serializable;

public final class Result<T> implements Serializable {
    public static final Companion Companion = new Companion(null);

    /**
     * Returns the value unwrapped, because success carries no marker of its own.
     */
    public static <T> Object success(Object value) {
        return value;
    }

    /**
     * Gives null for any success, so null here means "not a failure".
     */
    public static final Throwable exceptionOrNull(Object e) {
        return e instanceof Failure ? ((Failure) e).exception : null;
    }

    public static final boolean isFailure(Object e) {
        return e instanceof Failure;
    }

    public static final boolean isSuccess(Object e) {
        return !(e instanceof Failure);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    public static final class Failure implements Serializable {
        public final Throwable exception;

        public Failure(Throwable exception) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(exception, "exception");
            this.exception = exception;
        }

        /**
         * Two failures are equal when their exceptions are equal by areEqual, not only when they
         * are the same object.
         */
        @Override
        public boolean equals(Object obj) {
            return (obj instanceof Failure) && kotlin.jvm.internal.Intrinsics.areEqual(this.exception, ((Failure) obj).exception);
        }

        @Override
        public int hashCode() {
            return this.exception.hashCode();
        }

        @Override
        public String toString() {
            return "Failure(" + this.exception + ')';
        }
    }
}

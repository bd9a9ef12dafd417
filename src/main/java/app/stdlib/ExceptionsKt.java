package app.stdlib;

class ExceptionsKt {
    public static void addSuppressed(Throwable throwable, Throwable exception) {
        me.l_2.e(throwable, "<this>");
        me.l_2.e(exception, "exception");
        // Skips the case where both arguments are the same throwable instance.
        if (throwable != exception) {
            ge.b_2.a.a(throwable, exception);
        }
    }
}

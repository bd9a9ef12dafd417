/*
 * Gets the app set ID from AppSetClient first. On certain failures it falls back to AppSetIdCache.
 * a() chains a continuation on the primary task that looks at failures carrying a w5.b_2 status
 * code.
 */
package app.appset;

import android.content.Context;

public final class AppSetIdProvider
        implements q5.b_2 {
    private final q5.b_2 fallback;
    private final q5.b_2 primary;

    public AppSetIdProvider(Context context) {
        com.google.android.gms.common.b_2 availability = com.google.android.gms.common.b_2.f();
        this.primary = new AppSetClient(context, availability);
        this.fallback = AppSetIdCache.getInstance(context);
    }

    @Override
    public final y6.i_2<q5.c_2> a() {
        return this.primary.a().k(task -> {
            // Tasks for which q() or o() is true pass through unchanged, as does any exception
            // other than w5.b_2.
            if (!task.q() && !task.o()) {
                Exception exception = task.l();
                if (exception instanceof w5.b_2) {
                    int statusCode = ((w5.b_2) exception).b();
                    // These status codes are answered by the fallback provider.
                    if (statusCode == 43001 || statusCode == 43002 || statusCode == 43003 || statusCode == 17) {
                        task = this.fallback.a();
                    } else if (statusCode == 43000) {
                        task = y6.l_2.d(new Exception("Failed to get app set ID due to an internal error. Please try again later."));
                    } else if (statusCode == 15) {
                        task = y6.l_2.d(new Exception("The operation to get app set ID timed out. Please try again later."));
                    }
                }
            }
            return task;
        });
    }
}

/*
 * Client for the app set ID API. a() first asks the availability service about this context with
 * 212800000. Any nonzero answer returns a task that has already failed with status 17. Otherwise
 * it submits an ApiCallAdapter call through e(...).
 */
package app.appset;

import android.content.Context;

import com.google.android.gms.common.api.Status;

public final class AppSetClient
        extends w5.e_2<w5.a_2.d_2.c_2>
        implements q5.b_2 {
    private static final w5.a_2.g_2<AppSetGmsClient> CLIENT_KEY = new w5.a_2.g_2<>();
    private static final w5.a_2.a_3<AppSetGmsClient, w5.a_2.d_2.c_2> TYPE_ADAPTER = new AppSetClientFactory();
    /**
     * API ties together the name, the factory that builds AppSetGmsClient, and the client key.
     */
    private static final w5.a_2<w5.a_2.d_2.c_2> API = new w5.a_2<>("AppSet.API", TYPE_ADAPTER, CLIENT_KEY);
    private final Context context;
    private final com.google.android.gms.common.b_2 availability;

    AppSetClient(Context context, com.google.android.gms.common.b_2 availability) {
        super(context, API, w5.a_2.d_2.m, w5.e_2.a_2.c);
        this.context = context;
        this.availability = availability;
    }

    @Override
    public final y6.i_2<q5.c_2> a() {
        if (this.availability.h(this.context, 212800000) != 0) {
            // AppSetIdProvider sends status 17 to its cached fallback, so an unavailable service
            // still gets an answer there.
            return y6.l_2.d(new w5.b_2(new Status(17)));
        }
        return e(com.google.android.gms.common.api.internal.c_2.a().d(q5.f_2.a).b(new ApiCallAdapter(this)).c(false).e(27601).a());
    }
}

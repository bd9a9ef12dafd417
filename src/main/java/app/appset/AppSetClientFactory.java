/*
 * Builds the AppSetGmsClient connection for AppSetClient's API. It passes the context, looper,
 * settings and both connection callbacks straight into the new client.
 */
package app.appset;

import android.content.Context;
import android.os.Looper;

import x5.h_2;

final class AppSetClientFactory extends w5.a_2.a_3 {
    AppSetClientFactory() {
    }

    @Override
    public final w5.a_2.f_2 b(Context context, Looper looper, z5.c_2 settings, Object options, x5.c_2 connectionCallbacks, h_2 connectionFailedListener) {
        w5.a_2.d_2.c_2 noOptions = (w5.a_2.d_2.c_2) options;
        return new AppSetGmsClient(context, looper, settings, connectionCallbacks, connectionFailedListener);
    }
}

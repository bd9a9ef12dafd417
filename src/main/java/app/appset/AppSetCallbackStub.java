/*
 * Receives the service's app set ID reply. It passes the status and a q5.c_2 built from info to
 * x5.k_2.a along with the stored task source.
 */
package app.appset;

import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.api.Status;

final class AppSetCallbackStub extends AppSetIdCallbackStub {
    final y6.j_2 taskSource;

    AppSetCallbackStub(AppSetClient client, y6.j_2 taskSource) {
        super();
        this.taskSource = taskSource;
    }

    @Override
    public final void onResult(Status status, zzc info) {
        // A null info gives a null result value rather than an exception here.
        x5.k_2.a(status, info != null ? new q5.c_2(info.h0(), info.e0()) : null, this.taskSource);
    }
}

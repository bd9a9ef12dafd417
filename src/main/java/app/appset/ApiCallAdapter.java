/*
 * Gives the app set ID call to the API framework as a two-argument accept. obj is the connected
 * AppSetGmsClient, and obj2 is the task source that AppSetCallbackStub later completes.
 */
package app.appset;

import com.google.android.gms.appset.zza;

public final class ApiCallAdapter implements x5.i_2 {
    public final AppSetClient client;

    public ApiCallAdapter(AppSetClient client) {
        this.client = client;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        AppSetClient client = this.client;
        ((AppSetServiceClient) ((AppSetGmsClient) obj).D()).requestAppSetId(new zza(null, null), new AppSetCallbackStub(client, (y6.j_2) obj2));
    }
}

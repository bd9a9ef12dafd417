/*
 * Sending side of the app set service binder. requestAppSetId fills a token-prefixed parcel with
 * the request and the callback binder, then sends it as transaction 1.
 */
package app.appset;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.appset.zza;

public final class AppSetServiceClient
        extends AppSetServiceProxy {
    AppSetServiceClient(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.appset.internal.IAppSetService");
    }

    public final void requestAppSetId(zza appSetRequest, AppSetIdCallback appSetIdCallback) {
        Parcel obtainParcel = obtainParcel();
        // The request is written before the callback, and the service reads them in that order.
        ParcelHelper.writeParcelable(obtainParcel, appSetRequest);
        ParcelHelper.writeStrongInterface(obtainParcel, appSetIdCallback);
        transactAndRead(1, obtainParcel);
    }
}

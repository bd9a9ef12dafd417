/*
 * Receiving side of the app set ID callback binder. It registers the callback descriptor and turns
 * transaction code 1 into an onResult call.
 */
package app.appset;

import android.os.Parcel;

import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.api.Status;

public abstract class AppSetIdCallbackStub
        extends BinderStub
        implements AppSetIdCallback {
    public AppSetIdCallbackStub() {
        super("com.google.android.gms.appset.internal.IAppSetIdCallback");
    }

    @Override
    protected final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) {
        // Any other transaction code is reported as unhandled.
        if (i != 1) {
            return false;
        }
        // Status is read before info, so the sender must write them in that order.
        onResult(ParcelHelper.readTypedObject(parcel, Status.CREATOR), ParcelHelper.readTypedObject(parcel, zzc.CREATOR));
        return true;
    }
}

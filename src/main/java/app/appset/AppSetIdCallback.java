/*
 * Binder interface through which the app set service returns a status and ID info.
 */
package app.appset;

import android.os.IInterface;

import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.api.Status;

public interface AppSetIdCallback
        extends IInterface {
    void onResult(Status status, zzc appSetIdInfo);
}

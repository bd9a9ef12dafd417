/*
 * Base binder proxy for the app set service. obtainParcel starts each request with the interface
 * token. transactAndRead sends it synchronously, rethrows any exception the reply reports, and
 * recycles both parcels. asBinder exposes the same binder used for every transaction.
 */
package app.appset;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public class AppSetServiceProxy
        implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected AppSetServiceProxy(IBinder binder, String str) {
        this.binder = binder;
        this.descriptor = "com.google.android.gms.appset.internal.IAppSetService";
    }

    protected final Parcel obtainParcel() {
        Parcel obtain = Parcel.obtain();
        // The token comes first so the receiving side can check the interface before reading the
        // arguments.
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }

    protected final void transactAndRead(int i, Parcel parcel) {
        try {
            Parcel obtain = Parcel.obtain();
            try {
                this.binder.transact(i, parcel, obtain, 0);
                // Throws if the remote side wrote an exception into the reply.
                obtain.readException();
            } finally {
                // Both parcels are recycled even when transact or readException throws, so the
                // caller's parcel must not be used after this call.
                parcel.recycle();
                obtain.recycle();
            }
        } catch (Throwable thrown) {
            // Any throwable, including RemoteException, leaves unwrapped through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    // Rethrows checked exceptions such as RemoteException without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

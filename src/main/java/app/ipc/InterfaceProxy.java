/*
 * Base for client-side binder proxies. Subclasses obtain a request parcel that starts with the
 * interface descriptor, then send it either as a two-way call or as a one-way call. Both send
 * methods recycle the parcel they are given, so a caller must not reuse it afterwards.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InterfaceProxy implements IInterface {
    protected InterfaceProxy(IBinder iBinder, String str) {
        this.binder = iBinder;
        this.descriptor = str;
    }

    protected final Parcel newRequestParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    protected final void transactAndReadException(int i, Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(i, parcel, reply, 0);
            // readException rethrows any exception the remote side wrote into the reply, before
            // the finally block recycles both parcels.
            reply.readException();
        } finally {
            parcel.recycle();
            reply.recycle();
        }
    }

    // One-way call with the given transaction code; binder errors are rethrown unchanged.
    protected final void transactOneWay(int i, Parcel parcel) {
        try {
            try {
                // Flag 1 is IBinder.FLAG_ONEWAY, so transact returns without waiting and no reply
                // parcel is needed.
                this.binder.transact(i, parcel, null, 1);
            } catch (Throwable th) {
                throw rethrow(th);
            }
        } finally {
                parcel.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so a checked exception such as RemoteException escapes
        // without a throws clause. The RuntimeException return type lets callers write "throw
        // rethrow(th)".
        throw (T) thrown;
    }

    private final IBinder binder;
    private final String descriptor;
}

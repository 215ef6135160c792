/*
 * Client-side wrapper over a remote binder. A caller gets a request parcel from newRequestParcel,
 * which already holds the interface token, writes its arguments into it, and hands it to transact.
 */
package ipc.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxy implements IInterface {

    public final IBinder binder;
    public final String descriptor;

    public BinderProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    public final Parcel newRequestParcel() {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken(descriptor);
        return request;
    }

    /**
     * Sends the call synchronously (flags 0) and rethrows any exception the remote side wrote into
     * the reply. Both parcels are recycled in every case, so the caller must not touch the request
     * afterwards.
     */
    public final void transact(int code, Parcel request) throws RemoteException {
        Parcel response = Parcel.obtain();

        try {
            binder.transact(code, request, response, 0);
            response.readException();
        } finally {
            request.recycle();
            response.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

}

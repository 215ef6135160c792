/*
 * Server-side base binder that registers itself under a descriptor and routes incoming calls to
 * handleTransaction. Subclasses override that method; the default returns false, which means the
 * call was not handled.
 */
package ipc.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {

    public BinderStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    public boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
        return false;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean success = false;

        // Codes above 0xffffff lie outside the user range and go to Binder's own handling. User
        // codes first have their descriptor checked, and enforceInterface throws SecurityException
        // if it does not match.
        if (code > 0xffffff)
            success = super.onTransact(code, data, reply, flags);
        else
            data.enforceInterface(getInterfaceDescriptor());

        // A system code that Binder did not handle also falls through to handleTransaction.
        if (success)
            return true;
        else
            return handleTransaction(code, data, reply, flags);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

}

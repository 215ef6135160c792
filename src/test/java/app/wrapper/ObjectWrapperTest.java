/*
 * Checks the binder glue of ObjectWrapper. fromBinder maps null to null, a local Stub to itself,
 * and any other binder to a Proxy that wraps it. Stub.transact answers the system interface query,
 * and for other codes it checks the request token first.
 */
package app.wrapper;

import static org.junit.Assert.*;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import ipc.binder.BinderProxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectWrapperTest {

    @Test
    public void fromBinderGivesNullLocalOrProxy() {
        assertNull(ObjectWrapper.Stub.fromBinder(null));
        ObjectWrapper.Stub stub = new ObjectWrapper.Stub();
        assertSame(stub, ObjectWrapper.Stub.fromBinder(stub));
        Binder other = new Binder();
        ObjectWrapper w = ObjectWrapper.Stub.fromBinder(other);
        assertTrue(w instanceof ObjectWrapper.Stub.Proxy);
        assertSame(other, w.asBinder());
    }

    @Test
    public void stubPassesSystemCodesAndChecksTheTokenForTheRest() throws Exception {
        ObjectWrapper.Stub stub = new ObjectWrapper.Stub();
        Parcel reply = Parcel.obtain();
        // INTERFACE_TRANSACTION is a system code, so the stub answers it without a token check and
        // writes its descriptor string into the reply.
        assertTrue(stub.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0));
        assertEquals("com.google.android.gms.dynamic.IObjectWrapper", reply.readString());
        // A proxy built with a different descriptor writes a token that does not match, and the
        // stub must reject it with SecurityException.
        BinderProxy wrong = new BinderProxy(stub, "other");
        assertThrows(SecurityException.class, () -> wrong.transact(1, wrong.newRequestParcel()));
        BinderProxy proxy = new ObjectWrapper.Stub.Proxy(stub);
        // an unhandled code with the right token is refused, not thrown
        assertFalse(stub.transact(1, proxy.newRequestParcel(), reply, 0));
    }
}

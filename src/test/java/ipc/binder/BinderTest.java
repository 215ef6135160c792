/*
 * Exercises the binder helpers: a proxy sending parcels to an in-process stub and rethrowing reply
 * exceptions, a thread pool built from a given thread factory, and a main-thread handler
 * forwarding messages to a callback.
 */
package ipc.binder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;
import java.util.concurrent.ExecutorService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BinderTest {

    /**
     * Written by the stub and the handler callback so tests can read what they received.
     */
    int got;

    @Test
    public void proxyWritesTokenTransactsAndRethrows() throws Exception {
        BinderStub stub = new BinderStub("d") {
            @Override
            public boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
                got = data.readInt();
                // Code 1 replies normally; any other code writes an exception that transact must
                // rethrow.
                if (code == 1) reply.writeNoException();
                else reply.writeException(new IllegalStateException());
                return true;
            }
        };
        BinderProxy proxy = new BinderProxy(stub, "d");
        Parcel req = proxy.newRequestParcel();
        req.writeInt(7);
        proxy.transact(1, req);
        assertEquals(7, got);
        assertThrows(IllegalStateException.class, () -> proxy.transact(2, proxy.newRequestParcel()));
    }

    @Test
    public void holderGivesAPoolOnTheFactoryThreads() throws Exception {
        ExecutorService pool = ExecutorHolder.instance.newThreadPool(1, r -> new Thread(r, "io"), 1);
        // The task reports its own thread name, which must come from the supplied factory.
        assertEquals("io", pool.submit(() -> Thread.currentThread().getName()).get());
        pool.shutdown();
    }

    @Test
    public void mainHandlerDispatchesToItsCallback() {
        // The callback records what and returns true for positive values; delivery happens only
        // when the looper is idled.
        new MainHandler(Looper.getMainLooper(), m -> (got = m.what) > 0).sendEmptyMessage(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, got);
    }
}

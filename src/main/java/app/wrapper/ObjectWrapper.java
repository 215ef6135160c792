package app.wrapper;

import android.os.IBinder;
import android.os.IInterface;

import ipc.binder.BinderProxy;
import ipc.binder.BinderStub;

/**
 * Binder wrapper, possible to return to the client
 * and re-wrap at the client side.
 */
public interface ObjectWrapper extends IInterface {
    class Stub extends BinderStub implements ObjectWrapper {
        public Stub() {
            // The descriptor must be identical here and in Proxy, or binder transactions will not
            // match.
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

        /**
         * Casts a binder to the wrapper interface.
         *
         * @param binder the binder to cast.
         * @return null if binder is null; the local object if the binder has one
         * for this interface; otherwise a proxy to the remote binder.
         */
        public static ObjectWrapper fromBinder(IBinder binder) {
            if (binder == null) {
                return null;
            }

            // A local object is found only when this binder was created in the same process with
            // this descriptor.
            IInterface i = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if (i instanceof ObjectWrapper) {
                return (ObjectWrapper) i;
            } else {
                // Any other binder, including a remote one, is wrapped in a proxy that carries the
                // same descriptor.
                return new Proxy(binder);
            }
        }

        /**
         * Proxy for a remote binder.
         */
        public static final class Proxy extends BinderProxy implements ObjectWrapper {
            public Proxy(IBinder remote) {
                super(remote, "com.google.android.gms.dynamic.IObjectWrapper");
            }
        }
    }
}

/*
 * Stub.asInterface wraps a binder in a Proxy that hands warmup, newSession and mayLaunchUrl to the
 * ICustomTabsService built over the same binder, returning its results and letting its
 * RemoteExceptions through unchanged. A null binder gives null, and the Proxy adds no marshalling
 * of its own.
 */
package tabs;

import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.support.customtabs.ICustomTabsService;

import customtabs.connect.SessionCallback;

import java.util.List;

/**
 * The browser's custom tabs service, reached through androidx.browser's ICustomTabsService, which
 * marshals each call under "android.support.customtabs.ICustomTabsService" and its codes.
 */
public interface TabsService extends IInterface {

    class Stub {
        public static TabsService asInterface(IBinder binder) {
            // Each call makes a new Proxy, since nothing is cached per binder.
            return binder == null ? null : new Proxy(binder);
        }

        public static class Proxy implements TabsService {
            private final ICustomTabsService service;

            Proxy(IBinder binder) {
                service = ICustomTabsService.Stub.asInterface(binder);
            }

            /**
             * Returns the wrapped service's binder rather than one of the Proxy's own, so
             * IInterface users reach the same connection.
             */
            @Override
            public IBinder asBinder() { return service.asBinder(); }

            public boolean warmup(long flags) throws RemoteException {
                return service.warmup(flags);
            }

            public boolean newSession(SessionCallback callback) throws RemoteException {
                return service.newSession(callback);
            }

            public boolean mayLaunchUrl(SessionCallback callback, Uri url, Bundle extras, List<Bundle> otherLikelyBundles) throws RemoteException {
                return service.mayLaunchUrl(callback, url, extras, otherLikelyBundles);
            }
        }
    }
}

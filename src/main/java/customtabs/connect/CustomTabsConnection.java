/*
 * Connects to a browser's tabs service and, once it is bound, warms it up, opens a session,
 * pre-fetches one URL and can then open that URL in a browser activity tied to the session.
 * onServiceConnected does these steps in order: it wraps the service binder in a client, then
 * calls warmup, newSession and mayLaunchUrl, and finally sends a VIEW intent. Each remote call
 * catches RemoteException, so a failure skips only that step. The URL and the launch flag come
 * from this same object seen as a CustomTabOpener.Connection. The activity is started from the
 * static BrowserLauncher.context.
 */
package customtabs.connect;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import browser.BrowserLauncher;
import browser.CustomTabOpener;
import compat.BundleBinderCompat;
import tabs.TabsService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class CustomTabsConnection implements ServiceConnection {


    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        TabsClient client = new ConnectedClient(this, TabsService.Stub.asInterface(service), name);
        // Every subclass must also be a CustomTabOpener.Connection, or this cast throws
        // ClassCastException before any remote call is made.
        CustomTabOpener.Connection connection = (CustomTabOpener.Connection) this;

        // warm up the browser
        try {
            ((TabsService.Stub.Proxy) client.service).warmup(0L);
        } catch (RemoteException e) {
        }

        SessionCallback callback = new SessionCallback(client);
        // The session stays null if newSession returns false or throws, and then the return below
        // skips both the pre-fetch and the launch.
        TabsSession session = null;
        // create a session for the callback
        try {
            if (((TabsService.Stub.Proxy) client.service).newSession(callback)) {
                // The session keeps the same callback object that was registered, so later calls
                // such as mayLaunchUrl name the session the service knows.
                session = new TabsSession(client.service, callback, client.componentName);
            }
        } catch (RemoteException e) {
        }

        if (session == null)
            return;

        // warm up the network stack for the url
        Uri uri = Uri.parse(connection.url);
        try {
            ((TabsService.Stub.Proxy) session.service).mayLaunchUrl(session.callback, uri, null, null);
        } catch (RemoteException e) {
        }

        // open the url in the custom tab if required
        if (connection.launch) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Limiting the intent to the bound service's package sends the session binder to the
            // app that created the session.
            intent.setPackage(session.componentName.getPackageName());
            Bundle extras = new Bundle();
            IBinder sessionBinder = session.callback.asBinder();
            // Bundle.putBinder exists from API 18, so older devices take the reflective path
            // below.
            if (Build.VERSION.SDK_INT >= 18) {
                extras.putBinder("android.support.customtabs.extra.SESSION", sessionBinder);
            } else {
                // before API 18 the binder is put through the hidden putIBinder method, looked up once
                if (!BundleBinderCompat.putBinderMethodFetched) {
                    try {
                        BundleBinderCompat.putBinderMethod = Bundle.class.getMethod("putIBinder", String.class, IBinder.class);
                        BundleBinderCompat.putBinderMethod.setAccessible(true);
                    } catch (NoSuchMethodException e) {
                        Log.i("BundleCompatBaseImpl", "Failed to retrieve putIBinder method", e);
                    }
                    // The flag is set even when the lookup fails, so it is tried only once; a null
                    // method then leaves the session binder out of the extras.
                    BundleBinderCompat.putBinderMethodFetched = true;
                }
                Method putBinder = BundleBinderCompat.putBinderMethod;
                if (putBinder != null) {
                    try {
                        putBinder.invoke(extras, "android.support.customtabs.extra.SESSION", sessionBinder);
                    } catch (InvocationTargetException | IllegalAccessException | IllegalArgumentException e) {
                        Log.i("BundleCompatBaseImpl", "Failed to invoke putIBinder via reflection", e);
                        // Clearing the method after a failed invoke makes every later launch skip
                        // the reflective call.
                        BundleBinderCompat.putBinderMethod = null;
                    }
                }
            }
            intent.putExtras(extras);
            intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
            intent.setData(uri);
            // The context is a static one that need not be an Activity, and starting an activity
            // from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BrowserLauncher.context.startActivity(intent, null);
        }
    }


}

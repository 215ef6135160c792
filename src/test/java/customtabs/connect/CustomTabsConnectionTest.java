/*
 * Drives a custom-tabs connection against a fake browser service registered with Robolectric.
 * bind() binds the connection, idles the main looper so the connection callback runs, and returns
 * whatever activity was then started. The fake records warmup flags, session binders and
 * prefetched URLs in arrival order, so the test checks both the call sequence and the launched
 * view intent.
 */
package customtabs.connect;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;


import browser.BrowserLauncher;
import browser.CustomTabOpener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomTabsConnectionTest {

    /** The browser's service: records what arrives and accepts sessions when told to. */
    static class Browser extends ICustomTabsService.Stub {
        /**
         * Returned from newSession; false makes the browser refuse the session.
         */
        final boolean accept;
        /**
         * Arrival order: warmup flags, then the session's binder, then the prefetched URL.
         */
        final List<Object> calls = new ArrayList<>();
        Browser(boolean accept) { this.accept = accept; }
        public boolean warmup(long flags) { calls.add(flags); return true; }
        public boolean newSession(ICustomTabsCallback cb) { calls.add(cb.asBinder()); return accept; }
        public boolean mayLaunchUrl(ICustomTabsCallback cb, Uri url, Bundle e, List<Bundle> o) { calls.add(url); return true; }
        /**
         * The remaining service methods are not exercised and just return defaults.
         */
        public Bundle extraCommand(String c, Bundle a) { return null; }
        public boolean updateVisuals(ICustomTabsCallback cb, Bundle b) { return false; }
        public boolean requestPostMessageChannel(ICustomTabsCallback cb, Uri u) { return false; }
        public int postMessage(ICustomTabsCallback cb, String m, Bundle e) { return 0; }
        public boolean validateRelationship(ICustomTabsCallback cb, int r, Uri u, Bundle e) { return false; }
    }

    private Intent bind(Browser browser) {
        Application app = RuntimeEnvironment.getApplication();
        // Points the launcher's static context at the test application before the connection can
        // use it.
        BrowserLauncher.context = app;
        Intent service = new Intent("android.support.customtabs.action.CustomTabsService").setPackage("com.browser");
        // Routes bindService for this intent to the fake browser.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service, new ComponentName("com.browser", "Tabs"), browser);
        app.bindService(service, new CustomTabOpener.Connection("https://example.com/a", true), Context.BIND_AUTO_CREATE);
        // The connection callback is posted to the main looper and runs only once it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void connectWarmsUpOpensSessionPrefetchesAndLaunches() {
        Browser browser = new Browser(true);
        Intent view = bind(browser);
        Uri url = Uri.parse("https://example.com/a");
        // Warmup is called with flags 0.
        assertEquals(0L, browser.calls.get(0));
        assertEquals(url, browser.calls.get(2));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getData());
        assertEquals("com.browser", view.getPackage());
        // The session extra must carry the very binder handed to newSession.
        assertSame(browser.calls.get(1), view.getExtras().getBinder("android.support.customtabs.extra.SESSION"));

        Browser refusing = new Browser(false);
        assertNull(bind(refusing));
        // A refused session stops after warmup and newSession: no prefetch and no launch.
        assertEquals(2, refusing.calls.size());
    }
}

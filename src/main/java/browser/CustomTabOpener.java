package browser;

import android.content.ComponentName;

import customtabs.connect.CustomTabsConnection;

public class CustomTabOpener {

    /**
     * Bound to a browser's "android.support.customtabs.action.CustomTabsService"; once connected
     * it prefetches url and, with launch set, opens it in a custom tab.
     */
    public static class Connection extends CustomTabsConnection {
        public final String url;
        public final boolean launch;

        public Connection(String url, boolean launch) {
            this.url = url;
            this.launch = launch;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}

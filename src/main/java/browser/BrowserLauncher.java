package browser;

import android.content.Context;

/** Holds the context that custom tabs are started from. */
public class BrowserLauncher {
    public static Context context;
}

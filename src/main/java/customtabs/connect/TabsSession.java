package customtabs.connect;

import android.content.ComponentName;

import tabs.TabsService;

/** A session the browser accepted: its service, the callback that names it, and the browser. */
class TabsSession {
    final TabsService service;
    final SessionCallback callback;
    final ComponentName componentName;

    TabsSession(TabsService service, SessionCallback callback, ComponentName componentName) {
        this.service = service;
        this.callback = callback;
        this.componentName = componentName;
    }
}

package customtabs.connect;

import android.content.ComponentName;

import tabs.TabsService;

/** The browser's custom tabs service and the component that serves it. */
class TabsClient {
    final TabsService service;
    final ComponentName componentName;

    TabsClient(TabsService service, ComponentName componentName) {
        this.service = service;
        this.componentName = componentName;
    }
}

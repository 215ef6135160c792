package customtabs.connect;

import android.content.ComponentName;

import tabs.TabsService;

/** The client a connection makes once the browser's service is bound. */
class ConnectedClient extends TabsClient {
    ConnectedClient(CustomTabsConnection connection, TabsService service, ComponentName componentName) {
        super(service, componentName);
    }
}

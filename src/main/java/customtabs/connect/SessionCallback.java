/*
 * Gives a custom tabs session the binder the browser needs to identify it, and drops every
 * navigation, message-channel, postMessage and relationship event the browser sends. The client
 * passed to the constructor is not kept.
 */
package customtabs.connect;

import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.ICustomTabsCallback;

/** The session's callback binder; the browser's events are not followed, so each is dropped. */
public class SessionCallback extends ICustomTabsCallback.Stub {
    SessionCallback(TabsClient client) {
    }

    @Override
    public void onNavigationEvent(int navigationEvent, Bundle extras) {
    }

    @Override
    public void extraCallback(String callbackName, Bundle args) {
    }

    @Override
    public void onMessageChannelReady(Bundle extras) {
    }

    @Override
    public void onPostMessage(String message, Bundle extras) {
    }

    @Override
    public void onRelationshipValidationResult(int relation, Uri origin, boolean result, Bundle extras) {
    }
}

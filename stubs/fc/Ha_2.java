package fc;

import android.content.Context;

/**
 * Stands in for the push-notification SDK's start-up chain (OneSignal 3: startInit(context)
 * returning its Builder, then init()), under the obfuscated names MyApplication calls. No push
 * service is served here: the builder keeps the settings it is given and a() starts nothing.
 */
public class Ha_2 {

    /** startInit. */
    public static a_2 e(Context context) {
        return new a_2();
    }

    /** How a notification is shown while the app is in front. */
    public enum i_2 {
        Notification
    }

    /** The start-up builder. */
    public static class a_2 {

        public boolean autoPromptLocation;
        public i_2 inFocusDisplaying;
        public boolean filterOtherGCMReceivers;
        public boolean unsubscribeWhenNotificationsAreDisabled;

        public a_2 a(boolean autoPromptLocation) {
            this.autoPromptLocation = autoPromptLocation;
            return this;
        }

        public a_2 a(i_2 inFocusDisplaying) {
            this.inFocusDisplaying = inFocusDisplaying;
            return this;
        }

        /** filterOtherGCMReceivers, or disableGmsMissingPrompt: the name doesn't tell which. */
        public a_2 b(boolean filter) {
            this.filterOtherGCMReceivers = filter;
            return this;
        }

        public a_2 c(boolean unsubscribe) {
            this.unsubscribeWhenNotificationsAreDisabled = unsubscribe;
            return this;
        }

        /** init: nothing to start here. */
        public void a() {
        }
    }
}

package com.onesignal;

import android.content.Context;

/**
 * Stands in for the push-notification SDK OneSignal 3: its start-up chain, startInit(context)
 * returning a Builder, the Builder's settings, then init(). No push service is served here: the
 * builder keeps the settings it is given and init() starts nothing.
 */
public class OneSignal {

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** How a notification is shown while the app is in front. */
    public enum OSInFocusDisplayOption {
        Notification
    }

    /** The start-up builder. */
    public static class Builder {

        public boolean autoPromptLocation;
        public OSInFocusDisplayOption inFocusDisplaying;
        public boolean filterOtherGCMReceivers;
        public boolean unsubscribeWhenNotificationsAreDisabled;

        public Builder autoPromptLocation(boolean autoPromptLocation) {
            this.autoPromptLocation = autoPromptLocation;
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption inFocusDisplaying) {
            this.inFocusDisplaying = inFocusDisplaying;
            return this;
        }

        /**
         * The app's call may as well have been another boolean setting (disableGmsMissingPrompt):
         * its name didn't tell which.
         */
        public Builder filterOtherGCMReceivers(boolean filter) {
            this.filterOtherGCMReceivers = filter;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            this.unsubscribeWhenNotificationsAreDisabled = unsubscribe;
            return this;
        }

        /** Nothing to start here. */
        public void init() {
        }
    }
}

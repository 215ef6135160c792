/*
 * Base callback for a media controller, where every event reaches postCallback as an integer code
 * plus a value. On API 21 and above, the constructor wraps itself for the framework in
 * callbackObj; below that, it creates a StubCallback that a remote session calls through Binder.
 * Both wrappers keep only a weak reference back to this object. Subclasses override postCallback
 * and the empty on* methods to act on events.
 */
package torleno;

import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.ParcelableVolumeInfo;
import android.support.v4.media.session.PlaybackStateCompat;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Callback from a media controller.
 */
public abstract class MediaControllerCallback implements IBinder.DeathRecipient {

    /**
     * Set only below API 21; after construction, exactly one of stub and callbackObj is non-null.
     */
    public IMediaControllerCallback stub;

    /**
     * The framework callback, set only on API 21 and above.
     */
    public Object callbackObj;

    /**
     * Stub implementation for interacting with {@link IMediaControllerCallback}.
     */
    public static class StubCallback extends IMediaControllerCallback.Stub {

        /**
         * Weak, so a Binder object that a remote process may still reference does not keep this
         * callback alive; after the callback is collected, incoming events are dropped.
         */
        public final WeakReference<MediaControllerCallback> callbackRef;

        public StubCallback(MediaControllerCallback callback) {
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onSessionDestroyed() {
            MediaControllerCallback callback = callbackRef.get();
            if (callback != null) {
                callback.postCallback(8, null, null);
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            MediaControllerCallback callback = callbackRef.get();
            if (callback != null) {
                callback.postCallback(3, metadata, null);
            }
        }

        @Override
        public void onVolumeInfoChanged(ParcelableVolumeInfo info) {
            MediaControllerCallback callback = callbackRef.get();
            if (callback != null) {
                // A null ParcelableVolumeInfo is passed on as null; otherwise its five fields are
                // copied into a new VolumeInfo.
                VolumeInfo volumeInfo = null;
                if (info != null) {
                    volumeInfo = new VolumeInfo(
                            info.volumeType,
                            info.audioStream,
                            info.controlType,
                            info.maxVolume,
                            info.currentVolume);
                }
                callback.postCallback(4, volumeInfo, null);
            }
        }

        @Override
        public void onQueueTitleChanged(CharSequence title) {
            MediaControllerCallback callback = callbackRef.get();
            if (callback != null) {
                callback.postCallback(6, title, null);
            }
        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
            MediaControllerCallback callback = callbackRef.get();
            if (callback != null) {
                callback.postCallback(5, queue, null);
            }
        }

        @Override
        public void onExtrasChanged(Bundle extras) {
            MediaControllerCallback callback = callbackRef.get();
            if (callback != null) {
                callback.postCallback(7, extras, null);
            }
        }
    }

    static class CallbackHolder implements CallbackApi21 {
        public final WeakReference<MediaControllerCallback> callbackRef;

        public CallbackHolder(MediaControllerCallback callback) {
            callbackRef = new WeakReference<>(callback);
        }
    }

    public MediaControllerCallback() {
        // On API 21 and above the proxy is kept in callbackObj, to be registered with a controller.
        if (Build.VERSION.SDK_INT >= 21) {
            CallbackHolder holder = new CallbackHolder(this);
            callbackObj = new CallbackProxyApi21<>(holder);
        } else {
            stub = new StubCallback(this);
        }
    }

    /**
     * Reports a dead remote process with the same code 8 as a destroyed session, so postCallback
     * cannot tell the two apart by code.
     */
    @Override
    public void binderDied() {
        postCallback(8, null, null);
    }

    public void onSessionDestroyed() {
    }

    public void onSessionEvent(String str, Bundle bundle) {
    }

    public void onExtrasChanged(Bundle bundle) {
    }

    public void onMetadataChanged(MediaMetadataCompat newMetadata) {
    }

    public void onPlaybackStateChanged(PlaybackStateCompat state) {
    }

    public void onQueueChanged(List<MediaSessionCompat.QueueItem> list) {
    }

    public void onQueueTitleChanged(CharSequence queueTitle) {
    }

    public void onVolumeInfoChanged(VolumeInfo volumeInfo) {
    }

    /**
     * Empty here. Every event from the Stub, StubCallback and binderDied lands here, so a subclass
     * must override this to see any of them. The codes are 1 session event, 2 playback state, 3
     * metadata, 4 volume info, 5 queue, 6 queue title, 7 extras, 8 session destroyed, and 9, 11,
     * 12 and 13 for those transactions' values.
     */
    public void postCallback(int what, Object obj, Bundle extras) {
    }
}

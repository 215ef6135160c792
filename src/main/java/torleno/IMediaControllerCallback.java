/*
 * Receives media controller callbacks over Binder. The Stub unpacks each incoming transaction from
 * the Parcel and either calls an interface method or passes an event code and value to the
 * MediaControllerCallback held by a StubCallback. Destroyed session, metadata, queue, queue title,
 * extras and volume info go through interface methods. Session events, playback state and
 * transactions 9, 11, 12 and 13 go straight to postCallback. The descriptor must match on both
 * sides, because each handled transaction checks it before reading.
 */
package torleno;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.ParcelableVolumeInfo;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import java.util.List;

/**
 * Calls coming from another process arrive on a Binder thread, so implementations must not assume
 * they run on the main thread.
 */
public interface IMediaControllerCallback extends IInterface {

    /**
     * Stub implementation of the IMediaControllerCallback interface.
     */
    public static abstract class Stub extends Binder implements IMediaControllerCallback {

        /**
         * Constructs a Stub and attaches it to the descriptor.
         */
        public Stub() { this.attachInterface(this, "android.support.v4.media.session.IMediaControllerCallback"); }

        /**
         * The stub is itself the Binder, so it returns itself rather than a proxy.
         */
        @Override
        public IBinder asBinder() { return this; }

        /**
         * Transaction codes and their parcel layouts must match the sending side exactly. The
         * codes passed on to postCallback differ from the transaction codes: transaction 2 becomes
         * 8, 3 becomes 2, 4 becomes 3 and 8 becomes 4.
         */
        @Override
        public boolean onTransact(int txNo, Parcel data, Parcel reply, int extra) throws RemoteException {
            // Several cases cast this to MediaControllerCallback.StubCallback to reach
            // callbackRef, so only that subclass can handle them; any other subclass fails with
            // ClassCastException on those transactions.
            switch (txNo) {
                // INTERFACE_TRANSACTION
                case Stub.INTERFACE_TRANSACTION:
                    // Answers the descriptor query without enforceInterface, because this
                    // transaction carries no interface token.
                    reply.writeString("android.support.v4.media.session.IMediaControllerCallback");
                    return true;

                case 1:
                    // enforceInterface throws SecurityException when the sender's token differs
                    // from this descriptor, so mismatched senders are rejected before any field is
                    // read.
                    data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                    String eventName = data.readString();
                    Bundle extras = null;
                    // A nonzero int means a Bundle follows; zero means the sender wrote null with
                    // nothing after it. The same flag-then-object layout is read for every
                    // nullable parcelable below.
                    if (data.readInt() != 0) {
                        extras = Bundle.CREATOR.createFromParcel(data);
                    }
                    MediaControllerCallback callback = ((MediaControllerCallback.StubCallback) this).callbackRef.get();
                    // The callback is weakly held; once it has been collected, the event is
                    // dropped without error.
                    if (callback != null) {
                        callback.postCallback(1, eventName, extras);
                    }
                    return true;

                case 2:
                    data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                    // Carries no payload; StubCallback passes it on as event code 8.
                    onSessionDestroyed();
                    return true;

                case 3:
                    data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                    PlaybackStateCompat state = null;
                    if (data.readInt() != 0) {
                        state = PlaybackStateCompat.CREATOR.createFromParcel(data);
                    }
                    MediaControllerCallback stateCallback = ((MediaControllerCallback.StubCallback) this).callbackRef.get();
                    if (stateCallback != null) {
                        stateCallback.postCallback(2, state, null);
                    }
                    return true;

                case 4:
                    data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                    MediaMetadataCompat metadata = null;
                    if (data.readInt() != 0) {
                        metadata = MediaMetadataCompat.CREATOR.createFromParcel(data);
                    }
                    onMetadataChanged(metadata);
                    return true;

                case 5:
                    data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                    // createTypedArrayList returns null when the sender wrote a length of -1, so
                    // onQueueChanged can receive null.
                    List<MediaSessionCompat.QueueItem> queue = data.createTypedArrayList(MediaSessionCompat.QueueItem.CREATOR);
                    onQueueChanged(queue);
                    return true;

                case 6:
                    data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                    CharSequence queueTitle = null;
                    if (data.readInt() != 0) {
                        // Read through TextUtils so styled text spans survive the transfer.
                        queueTitle = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(data);
                    }
                    onQueueTitleChanged(queueTitle);
                    return true;

                case 7:
                    data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                    Bundle extrasBundle = null;
                    if (data.readInt() != 0) {
                        extrasBundle = Bundle.CREATOR.createFromParcel(data);
                    }
                    onExtrasChanged(extrasBundle);
                    return true;

                case 8:
                    data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                    ParcelableVolumeInfo volumeInfo = null;
                    if (data.readInt() != 0) {
                        volumeInfo = ParcelableVolumeInfo.CREATOR.createFromParcel(data);
                    }
                    onVolumeInfoChanged(volumeInfo);
                    return true;

                case 9:
                    data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                    int readyParam = data.readInt();
                    MediaControllerCallback readyCallback = ((MediaControllerCallback.StubCallback) this).callbackRef.get();
                    if (readyCallback != null) {
                        // Boxed because postCallback takes an Object; here the posted code equals
                        // the transaction number.
                        readyCallback.postCallback(9, Integer.valueOf(readyParam), null);
                    }
                    return true;

                case 10:
                    data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                    // The value is read and ignored.
                    data.readInt();
                    MediaControllerCallback.StubCallback stubCallback = (MediaControllerCallback.StubCallback) this;
                    return true;

                case 11:
                    data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                    // The boolean travels as an int, and any nonzero value means true.
                    boolean captioningEnabled = (data.readInt() != 0);
                    MediaControllerCallback captionCallback = ((MediaControllerCallback.StubCallback) this).callbackRef.get();
                    if (captionCallback != null) {
                        captionCallback.postCallback(11, Boolean.valueOf(captioningEnabled), null);
                    }
                    return true;

                case 12:
                    data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                    int repeatMode = data.readInt();
                    MediaControllerCallback repeatCallback = ((MediaControllerCallback.StubCallback) this).callbackRef.get();
                    if (repeatCallback != null) {
                        repeatCallback.postCallback(12, Integer.valueOf(repeatMode), null);
                    }
                    return true;

                case 13:
                    data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                    MediaControllerCallback shuffleCallback = ((MediaControllerCallback.StubCallback) this).callbackRef.get();
                    if (shuffleCallback != null) {
                        // Reads nothing beyond the token and posts code 13 with no value.
                        shuffleCallback.postCallback(13, null, null);
                    }
                    return true;
            }
            // Unhandled codes fall through to Binder's own handling, which returns false for codes
            // it does not know.
            return super.onTransact(txNo, data, reply, extra);
        }
    }

    /**
     * StubCallback implements these six methods and passes each one on as an event code to the
     * weakly held MediaControllerCallback.
     */
    void onExtrasChanged(Bundle p0);

    void onMetadataChanged(MediaMetadataCompat p0);

    void onQueueChanged(List<MediaSessionCompat.QueueItem> p0);

    void onQueueTitleChanged(CharSequence p0);

    void onSessionDestroyed();

    void onVolumeInfoChanged(ParcelableVolumeInfo p0);
}

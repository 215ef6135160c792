/*
 * Checks that MediaControllerCallback.StubCallback unmarshals each binder transaction and forwards
 * it to postCallback with a message code, and that binderDied posts one as well. The test records
 * every code and object, then compares the whole sequence and the volume fields.
 */
package torleno;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.media.session.ParcelableVolumeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaControllerCallbackTest {

    @Test
    public void transactionsReachPostCallbackWithTheirCodes() throws Exception {
        List<Integer> codes = new ArrayList<>();
        List<Object> objects = new ArrayList<>();
        MediaControllerCallback callback = new MediaControllerCallback() {
            @Override
            public void postCallback(int what, Object obj, Bundle extras) { codes.add(what); objects.add(obj); }
        };
        MediaControllerCallback.StubCallback stub = new MediaControllerCallback.StubCallback(callback);
        // event, destroyed, playback state, metadata, queue, queue title, extras, volume, repeat, shuffle, captioning
        for (int tx : new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 12, 11}) {
            Parcel data = Parcel.obtain();
            // The descriptor token goes first, because the stub checks it before it reads any
            // arguments.
            data.writeInterfaceToken("android.support.v4.media.session.IMediaControllerCallback");
            if (tx == 1) data.writeString("event");
            if (tx == 8) {
                // A non-zero int marks the optional parcelable as present, and its fields follow.
                data.writeInt(1);
                new ParcelableVolumeInfo(1, 3, 2, 15, 7).writeToParcel(data, 0);
            } else {
                // For other calls, 0 marks the optional argument as absent. For the queue call, -1
                // is the Parcel encoding of a null list.
                data.writeInt(tx == 5 ? -1 : 0);
            }
            assertTrue(stub.transact(tx, data, Parcel.obtain(), 0));
        }
        callback.binderDied();
        // Transaction codes and posted codes differ: transaction 2 posts 8, 3 posts 2, 4 posts 3,
        // and binderDied adds a final 8.
        assertEquals(List.of(1, 8, 2, 3, 5, 6, 7, 4, 9, 12, 11, 8), codes);
        assertEquals("event", objects.get(0));
        // Index 7 holds the eighth post, the one from transaction 8, and its fields must match the
        // ParcelableVolumeInfo written above.
        VolumeInfo volume = (VolumeInfo) objects.get(7);
        assertArrayEquals(new int[] {1, 3, 2, 15, 7}, new int[] {volume.volumeType, volume.audioStream,
                volume.controlType, volume.maxVolume, volume.currentVolume});
    }
}

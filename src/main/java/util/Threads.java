package util;

import android.os.Looper;

public final class Threads {

    /**
     * @throws IllegalStateException when called off the main thread.
     */
    public static void assertMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("This method must be called on the main thread");
        }
    }
}

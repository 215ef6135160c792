/*
 * Handler bound to a given looper, with an optional callback. Because dispatchMessage is final,
 * subclasses cannot change how messages reach the callback or handleMessage.
 */
package ipc.binder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MainHandler extends Handler {

    public MainHandler (Looper looper) {
        super(looper);
    }

    public MainHandler (Looper looper, Callback callback) {
        super(looper, callback);
    }

    @Override
    public final void dispatchMessage (Message message) {
        super.dispatchMessage(message);
    }
}

package app.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import util.Threads;

/**
 * Recycles resources on the main thread without re-entering recycle while another recycle is
 * running.
 */
public class MainThreadExecutor {

    private static class MessageCallback implements Handler.Callback {

        /**
         * Recycles the resource carried by the message.
         * @param msg - message.
         * MSG_CALLBACK - code.
         */
        @Override
        public boolean handleMessage(Message msg) {
            // Returning false for other codes leaves the message to the Handler's own handling.
            if(msg.what == MSG_CALLBACK) {
                ((Resource<?>)msg.obj).recycle();
                return true;
            }
            return false;
        }
    }

    private static final int MSG_CALLBACK = 1;
    public final Handler handler = new Handler(Looper.getMainLooper(), new MessageCallback());
    public boolean running;
    public void post(final Resource<?> resource){
        // The running flag is an unsynchronized field, so every call must come from the main
        // thread.
        Threads.assertMainThread();
        // A resource recycled while another is being recycled is deferred to the handler.
        if(running){
            // The deferred resource is recycled on a later main-looper turn, after the current
            // recycle returns.
            handler.obtainMessage(MSG_CALLBACK, resource).sendToTarget();
        } else {
            running = true;
            resource.recycle();
            running = false;
        }

    }

}

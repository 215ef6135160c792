package torleno;

import android.media.session.MediaController;

/** A framework media controller callback that hands on to its CallbackApi21. */
class CallbackProxyApi21<T extends CallbackApi21> extends MediaController.Callback {
    protected final T callback;

    CallbackProxyApi21(T callback) {
        this.callback = callback;
    }
}

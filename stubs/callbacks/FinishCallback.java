package callbacks;

/**
 * Stands in for the AdMob interstitial's AdListener, under the name the app calls: onStarted when
 * an ad has loaded and can be shown, onFinished when a shown ad is closed, onFailed when a load
 * ends without an ad. Each does nothing unless overridden.
 */
public abstract class FinishCallback {

    public void onFinished() {
    }

    public void onStarted() {
    }

    public void onFailed() {
    }
}

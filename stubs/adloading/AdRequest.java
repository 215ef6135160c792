package adloading;

import android.os.Bundle;

/**
 * Stands in for the AdMob AdRequest and its Builder, under the names the app calls. The request
 * carries no targeting, so its params stay empty.
 */
public class AdRequest {

    public final Bundle params = new Bundle();

    public static class AdRequestBuilder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

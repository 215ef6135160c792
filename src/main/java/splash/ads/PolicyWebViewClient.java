package splash.ads;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import musicpic.makeup.beauty.selfie.beautycamera.splashnative.PolicyActivity;

public class PolicyWebViewClient extends WebViewClient {

    public final PolicyActivity activity;

    public PolicyWebViewClient(PolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Web links stay in this WebView by returning false.
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return false;
        }
        // Any other scheme is handed to whatever app handles it, and the WebView does not load it.
        // With no app for the scheme, the link is ignored.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

}

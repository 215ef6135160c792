/*
 * On creation it inflates the policy layout, loads the page whose address MyApplication.policy
 * holds into the WebView, and makes the close button call a PolicyCloseListener that is given this
 * activity.
 */
package musicpic.makeup.beauty.selfie.beautycamera.splashnative;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import musicpic.makeup.beauty.selfie.beautycamera.R;

import splash.ads.PolicyCloseListener;
import splash.ads.PolicyWebViewClient;

/**
 * Shows the privacy policy page in a WebView, with a close button.
 */
public class PolicyActivity extends AppCompatActivity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        webView = findViewById(R.id.policyWebView);
        // The client is set before loadUrl so that it already handles the first page load.
        webView.setWebViewClient(new PolicyWebViewClient(this));
        webView.loadUrl(MyApplication.policy);
        findViewById(R.id.btnClose).setOnClickListener(new PolicyCloseListener(this));
    }
}

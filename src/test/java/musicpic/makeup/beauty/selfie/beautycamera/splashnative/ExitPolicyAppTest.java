/*
 * Robolectric tests for three app parts: MyApplication's int preferences, the ExitActivity
 * confirmation screen with its optional native ad, and PolicyActivity's web page. Appnext.testAds
 * decides whether ad loads fill. It is static, so @After turns it off again and no fill carries
 * over into the next test. exit() starts the exit screen and drains the main looper, which runs ad
 * callbacks posted during setup before any assertion.
 */
package musicpic.makeup.beauty.selfie.beautycamera.splashnative;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.appnext.base.Appnext;

import musicpic.makeup.beauty.selfie.beautycamera.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import splash.ads.PolicyWebViewClient;

@RunWith(RobolectricTestRunner.class)
public class ExitPolicyAppTest {

    @After
    public void noFill() {
        // Static state outlives a single test in the same JVM, so it is reset after each test.
        Appnext.testAds = false;
    }

    @Test
    public void applicationKeepsPrefsUnderAppName() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // A missing key reads as -1, and a null context also gives -1 instead of throwing.
        assertEquals(-1, MyApplication.getPrefInt(app, "fb_inter"));
        assertEquals(-1, MyApplication.getPrefInt(null, "fb_inter"));
        MyApplication.savePrefInt(app, "fb_inter", 1);
        assertEquals(1, MyApplication.getPrefInt(app, "fb_inter"));
        // Reading the "Beauty Camera" preferences file directly shows where savePrefInt stores its
        // values.
        assertEquals(1, app.getSharedPreferences("Beauty Camera", Context.MODE_PRIVATE).getInt("fb_inter", 0));
    }

    private ExitActivity exit() {
        ExitActivity a = Robolectric.setupActivity(ExitActivity.class);
        // The idle delivers ad results posted to the main looper, such as the load error that
        // raises the toast.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void exitAnswersAndAdWithoutFill() {
        ExitActivity a = exit();
        assertFalse(a.getSupportActionBar().isShowing());
        // With no fill, both the progress bar and the native ad container end up hidden.
        assertEquals(View.GONE, a.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_exit_native).getVisibility());
        assertEquals("Error loading ads", ShadowToast.getTextOfLatestToast());
        // Back is expected to be ignored here: only the yes and no buttons close the screen.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.findViewById(R.id.ivYes).performClick();
        assertTrue(a.isFinishing());
        // Yes ends with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        // A fresh activity is needed because the first one is already finishing.
        ExitActivity b = exit();
        b.findViewById(R.id.ivNo).performClick();
        assertTrue(b.isFinishing());
        // No ends with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(b).getResultCode());
    }

    @Test
    public void exitShowsAFilledAd() {
        Appnext.testAds = true;
        ExitActivity a = exit();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_exit_native).getVisibility());
        // These values come from the filled test ad and show that it was bound into the layout.
        assertEquals("Sample ad", ((TextView) a.findViewById(R.id.ad_title)).getText().toString());
        assertEquals("4.5", ((TextView) a.findViewById(R.id.ad_rating)).getText().toString());
    }

    @Test
    public void policyPageLinksErrorsAndClose() {
        PolicyActivity a = Robolectric.setupActivity(PolicyActivity.class);
        WebView web = a.findViewById(R.id.policyWebView);
        // The page loaded is the MyApplication.policy address.
        assertEquals(MyApplication.policy, shadowOf(web).getLastLoadedUrl());
        PolicyWebViewClient client = (PolicyWebViewClient) shadowOf(web).getWebViewClient();
        // An https link returns false, so the WebView loads it itself and no intent is started.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://example.com/terms"));
        assertNull(shadowOf(a).getNextStartedActivity());
        // A mailto link returns true and is handed to an ACTION_VIEW intent instead.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:help@example.com"));
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:help@example.com", mail.getDataString());
        // The toast should show the description string passed in.
        client.onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "https://example.com");
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btnClose).performClick();
        assertTrue(a.isFinishing());
    }
}

/*
 * Checks WebActivity in Robolectric. It must load AppConfig.privacyPolicyUrl with JavaScript
 * enabled, pass a mailto link to another app as ACTION_VIEW, keep an https link in the WebView,
 * show a load error's description as a toast, and finish on back.
 */
package selvirix.xrayclothscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void showsThePrivacyPolicyAndHandsOtherLinksOn() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.wvPrivacyPolicy);
        assertEquals(AppConfig.privacyPolicyUrl, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A result of true means the client handled the link itself and the WebView must not load
        // it; the ACTION_VIEW intent is then expected to be recorded.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:privacy@example.com"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("mailto:privacy@example.com", view.getDataString());

        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/terms"));
        // getNextStartedActivity removes what it returns; the mailto intent is already gone, so
        // null here shows the https link started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "host not found", "https://example.com/");
        assertEquals("host not found", ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

/*
 * Shows the page at AppConfig.privacyPolicyUrl in a WebView with JavaScript on. It keeps http and
 * https links inside the view, hands links with any other scheme to an outside app, and shows load
 * errors as a toast.
 */
package selvirix.xrayclothscanner;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.AppConfig;

//동적폴리시에 의한 웹뷰

public class WebActivity extends AppCompatActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_web);

		webView = findViewById(R.id.wvPrivacyPolicy);

		WebSettings ws = webView.getSettings();

		ws.setJavaScriptEnabled(true);

		ws.setJavaScriptCanOpenWindowsAutomatically(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A link with any scheme other than http or https, such as mailto:, goes to
				// whichever app handles ACTION_VIEW, and returning true stops the WebView from
				// loading it. Returning false lets the WebView load web links itself.
				final boolean localLinkClicked = !url.startsWith("http:")
						&& !url.startsWith("https:");

				if (localLinkClicked) {
					Intent localLinkIntent = new Intent(
							Intent.ACTION_VIEW, Uri.parse(url));

					startActivity(localLinkIntent);

					return true;
				}

				return false;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(WebActivity.this, description,
						Toast.LENGTH_SHORT).show();
			}
		});

		webView.loadUrl(AppConfig.privacyPolicyUrl);

	}

	@Override
	public void onBackPressed() {
		this.finish();
	}

}

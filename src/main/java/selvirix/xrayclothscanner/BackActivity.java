/*
 * Launch screen: each time it is created it starts RegistrationIntentService, and its privacy
 * button opens WebActivity; BackActivityTest checks both, and that this is the package's launcher
 * activity.
 */
package selvirix.xrayclothscanner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import selvirix.xrayclothscanner.gcm_notification.RegistrationIntentService;

// 앱 시작 화면: 푸시 등록을 시작하고 개인정보처리방침을 연다

public class BackActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_back);

		// This runs on every onCreate; RegistrationTest expects a repeat run to send no second
		// upload.
		startService(new Intent(this, RegistrationIntentService.class));

		findViewById(R.id.btnPrivacyPolicy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BackActivity.this, WebActivity.class));
			}
		});
	}

}

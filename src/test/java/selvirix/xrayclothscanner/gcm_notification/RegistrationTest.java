/*
 * Tests the registration path against a PushServer on a free loopback port, with
 * AppConfig.pushServerUrl pointed at it before each test. After register() returns, the tests
 * check the device_token and sentTokenToServer defaults, the gm flag in the package-named
 * preferences, the tokens the server received, and the count of registrationComplete local
 * broadcasts. The cases are: a first upload followed by a repeat that sends nothing; no network; a
 * 404 that is retried on the next run; and a token refresh.
 */
package selvirix.xrayclothscanner.gcm_notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pushserver.PushServer;
import unnamed.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric gives each test a fresh application, so these preferences start empty.
     */
    private final SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(app);
    private PushServer server;
    /**
     * Counts registrationComplete broadcasts; it starts at zero with each new test instance.
     */
    private int completions;

    @Before
    public void startPushServer() throws IOException {
        server = new PushServer(0);
        // This static field is set again before every test, which also undoes the /missing URL
        // that one test sets.
        AppConfig.pushServerUrl = "http://localhost:" + server.getPort() + "/register";
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completions++;
            }
        }, new IntentFilter("registrationComplete"));
    }

    @After
    public void stopPushServer() {
        server.stop();
    }

    /** Runs the service, then waits for the uploads that it queued on AsyncTask's serial executor. */
    private void register() throws InterruptedException {
        Robolectric.buildIntentService(RegistrationIntentService.class,
                new Intent(app, RegistrationIntentService.class)).create().handleIntent();
        // Tasks on SERIAL_EXECUTOR run one at a time in submission order, so this marker runs only
        // after every upload queued before it has finished.
        final CountDownLatch drained = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                drained.countDown();
            }
        });
        // Fails instead of hanging if the uploads take longer than 10 seconds.
        assertTrue(drained.await(10, TimeUnit.SECONDS));
        // onPostExecute and LocalBroadcastManager deliveries are posted to the main looper; idling
        // runs them before the assertions read their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String gm() {
        // gm is stored in preferences named after the package, not in the defaults; the result is
        // null if it was never written.
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("gm", null);
    }

    @Test
    public void uploadsTheNewTokenOnce() throws InterruptedException {
        register();
        String token = defaults.getString("device_token", null);
        assertNotNull(token);
        assertEquals(token, AppConfig.deviceToken);
        // Exactly one upload reached the server, and it carried the stored token.
        assertEquals(Collections.singletonList(token), server.tokens);
        assertEquals(Collections.singletonList(app.getPackageName()), server.packages);
        // A gm value of "1" marks a successful upload; the failure cases expect "0".
        assertEquals("1", gm());
        assertTrue(defaults.getBoolean("sentTokenToServer", false));
        assertEquals(1, completions);

        // On a second run the stored token is kept and not sent again, yet completion is still
        // broadcast, so the count reaches 2.
        register();
        assertEquals(token, defaults.getString("device_token", null));
        assertEquals(1, server.tokens.size());
        assertEquals(2, completions);
    }

    @Test
    public void withoutNetworkNothingIsUploaded() throws InterruptedException {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the service treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        register();
        assertTrue(server.tokens.isEmpty());
        assertEquals("0", gm());
        // Nothing is uploaded, yet registration still broadcasts completion once.
        assertEquals(1, completions);
    }

    @Test
    public void aFailedUploadIsRetriedAtTheNextStart() throws InterruptedException {
        String registerUrl = AppConfig.pushServerUrl;
        AppConfig.pushServerUrl = registerUrl.replace("/register", "/missing"); // answers 404
        register();
        assertTrue(server.tokens.isEmpty());
        assertEquals("0", gm());
        // The default here is true, so the assertion passes only if false was actually written.
        assertFalse(defaults.getBoolean("sentTokenToServer", true));

        AppConfig.pushServerUrl = registerUrl;
        register();
        // With the URL restored, exactly one upload arrives, carrying the currently stored token.
        assertEquals(Collections.singletonList(defaults.getString("device_token", null)), server.tokens);
        assertEquals("1", gm());
    }

    @Test
    public void refreshedTokenIsFetchedAndUploaded() throws InterruptedException {
        register();
        String old = defaults.getString("device_token", null);
        // BaseInstanceIdListenerService.onStartCommand calls onTokenRefresh; the listener is
        // expected only to start RegistrationIntentService, which is recorded here and is why
        // register() runs again.
        Robolectric.buildService(InstanceIdListenerService.class).create().startCommand(0, 1);
        assertEquals(RegistrationIntentService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        register();
        String token = defaults.getString("device_token", null);
        // DeviceInstanceId returns a random token on each call, so the refresh yields a new token,
        // and the server receives both in order.
        assertNotEquals(old, token);
        assertEquals(Arrays.asList(old, token), server.tokens);
    }
}

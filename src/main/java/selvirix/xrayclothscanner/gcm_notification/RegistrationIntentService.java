/*
 * Gets a device token, stores it, and uploads it once. onHandleIntent reuses device_token from the
 * default preferences or asks DeviceInstanceId for a new one, then subscribeTopics uploads it
 * through TokenUploadTask. Upload state lives under gm in preferences named after the package: an
 * empty value means never set, 0 means waiting for upload, and 1 means uploaded. A local
 * registrationComplete broadcast is sent at the end in every case.
 */
package selvirix.xrayclothscanner.gcm_notification;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import selvirix.xrayclothscanner.R;

import unnamed.AppConfig;
import unnamed.DeviceInstanceId;
import unnamed.TokenUploadTask;

public class RegistrationIntentService extends IntentService {


    /**
     * prefs is assigned in subscribeTopics and read afterwards in onHandleIntent, so registerToken
     * must run before sentTokenToServer is written.
     */
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;

    private static final String[] TOPICS = {"global"};
    String subscriptionState;
    int retryCount = 0;
    public RegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);

        try {
                 String token = sharedPreferences.getString("device_token", null);

                 AppConfig.deviceToken = token;

                 if (token == null) {
                         DeviceInstanceId instanceID = DeviceInstanceId.getInstance(this);

                       token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                            "GCM", null);

                        sharedPreferences.edit().putString("device_token", token).apply();
                         AppConfig.deviceToken = token;
                        // commit writes synchronously, so subscribeTopics sees gm as 0 and uploads
                        // the new token even if an older token had been marked 1.
                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("gm", "0").commit(); // a new token is to be sent


                }

                // After this call, gm is 1 only if this upload or an earlier one succeeded, and
                // that value is copied into sentTokenToServer.
                registerToken(token);
                 // You should store a boolean that indicates whether the generated token has been
                 // sent to your server. If the boolean is false, send the token to your server,
                 // otherwise your server should have already received the token.
                sharedPreferences.edit().putBoolean("sentTokenToServer", prefs.getString("gm", "").equals("1")).apply();
        } catch (Exception e) {
            // A failure while fetching the token or reading gm records the token as unsent.
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
         // Notify UI that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * Persist registration to third-party servers.
     *
     * @param token The new token.
     */
    private void registerToken(String token) {

        subscribeTopics(token);
    }


    private void subscribeTopics(String token) {

        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // 0 - for private mode


        subscriptionState = prefs.getString("gm","");
        // On the first run gm is absent, so it is set to 0 and the upload below is attempted.
        if(retryCount == 0 && subscriptionState.equals("")) {
            SharedPreferences.Editor editor = prefs.edit();

            editor.putString("gm", "0");

            editor.commit(); // commit changes


            subscriptionState = prefs.getString("gm","");
        }

        if(isNetworkAvailable()) {
            try {

                // get() blocks the worker thread until the upload task finishes. Only a true
                // result moves gm to 1; false, no network or any exception leaves it at 0 for the
                // next run to retry.
                if(subscriptionState.equals("0")
                        && new TokenUploadTask(getApplicationContext()).execute(token).get()) {
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("gm", "1");
                    prefsEditor.commit();
                }

            }
            catch(Exception e){
            }
        }
    }

    boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null and counts as unavailable, while a connection still being
        // set up counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

}

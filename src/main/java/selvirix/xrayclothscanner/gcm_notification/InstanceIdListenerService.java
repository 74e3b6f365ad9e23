/*
 * When the token refreshes, drops the cached device_token and starts RegistrationIntentService.
 * That service then fetches a fresh token, sets gm to 0 and uploads the new token.
 */
package selvirix.xrayclothscanner.gcm_notification;

import android.content.Intent;
import android.preference.PreferenceManager;

import unnamed.BaseInstanceIdListenerService;

    public class InstanceIdListenerService extends BaseInstanceIdListenerService {
        @Override
        public void onTokenRefresh() {
            PreferenceManager.getDefaultSharedPreferences(this).edit().remove("device_token").apply(); // the cached token is stale
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

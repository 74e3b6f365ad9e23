package selvirix.xrayclothscanner.gcm_notification;

import android.content.Intent;

import unnamed.BaseInstanceIdListenerService;

    public class InstanceIdListenerService extends BaseInstanceIdListenerService {
        @Override
        public void onTokenRefresh() {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

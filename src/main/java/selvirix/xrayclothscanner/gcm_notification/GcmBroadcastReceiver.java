package selvirix.xrayclothscanner.gcm_notification;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

    /**
     * Passes each incoming message to GCMNotificationIntentService while holding a wake lock,
     * which the service releases through completeWakefulIntent.
     */
    public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Explicitly specify that GCMNotificationIntentService will handle the intent.
            ComponentName comp = new ComponentName(context.getPackageName(),
                    GCMNotificationIntentService.class.getName());
            // Start the service, keeping the device awake while it is launching.
            startWakefulService(context, intent.setComponent(comp));
            setResultCode(Activity.RESULT_OK);
        }
    }

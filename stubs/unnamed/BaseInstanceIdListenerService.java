package unnamed;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the GCM client's instance id listener, which no registry here serves: as GCM
 * does when the token is refreshed, starting the service calls onTokenRefresh.
 */
public class BaseInstanceIdListenerService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

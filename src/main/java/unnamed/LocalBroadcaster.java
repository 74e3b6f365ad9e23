package unnamed;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/** The support library's LocalBroadcastManager, reached under the name that the registration uses. */
public final class LocalBroadcaster {

    private LocalBroadcaster() {
    }

    public static LocalBroadcastManager getInstance(Context context) {
        return LocalBroadcastManager.getInstance(context);
    }
}

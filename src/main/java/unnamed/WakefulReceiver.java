package unnamed;

import androidx.legacy.content.WakefulBroadcastReceiver;

/** The support library's WakefulBroadcastReceiver under the name that the push receiver uses. */
public abstract class WakefulReceiver extends WakefulBroadcastReceiver {
}

package unnamed;

import androidx.core.app.NotificationCompat;

/** The support library's NotificationCompat (Builder and its styles) under the name that the push service uses. */
public class NotificationSupport extends NotificationCompat {
}

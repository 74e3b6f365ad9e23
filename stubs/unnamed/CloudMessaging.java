package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the GCM client's messaging class, which no registry here serves: the message
 * type of a push is its message_type extra, "gcm" where it has none.
 */
public class CloudMessaging {

    public static CloudMessaging getInstance(Context context) {
        return new CloudMessaging();
    }

    public String getMessageType(Intent intent) {
        String messageType = intent.getStringExtra("message_type");
        return messageType != null ? messageType : "gcm";
    }
}

package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for the GCM client's instance id, which no registry here serves: each token that it
 * gives is new and random, made for the sender that asks.
 */
public class DeviceInstanceId {

    public static DeviceInstanceId getInstance(Context context) {
        return new DeviceInstanceId();
    }

    public String getToken(String senderId, String scope, Bundle options) {
        // Every call makes a new token here, whereas the real instance id returns its stored token
        // for the same sender and scope.
        return senderId + ":" + UUID.randomUUID();
    }
}

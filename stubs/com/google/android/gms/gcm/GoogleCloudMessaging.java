/*
 * Stand-in for Google Cloud Messaging from Play services (a device service; play-services-gcm is
 * not served). register() makes a new registration id from the sender ids, with no network.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private GoogleCloudMessaging() {
    }

    /**
     * This stub returns a new object on every call, whereas the library's getInstance returns one
     * shared instance.
     */
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0) {
            throw new IOException("No sender id");
        }
        return senderIds[0] + ":" + UUID.randomUUID();
    }
}

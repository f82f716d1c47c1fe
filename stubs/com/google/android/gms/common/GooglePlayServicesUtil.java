/*
 * Stand-in for Google Play services' GooglePlayServicesUtil (Play services is an app on the device
 * and is not served). This host has the services' stand-ins, so they are always available.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}

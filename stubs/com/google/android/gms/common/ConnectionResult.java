/*
 * Stand-in for Google Play services' ConnectionResult (Play services is an app on the device and
 * is not served): the result code that tells that the services are available.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}

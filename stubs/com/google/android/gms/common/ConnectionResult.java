// Stand-in for Google Play services' ConnectionResult (the device's Play services app is not
// here): only the result code the app compares against.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}

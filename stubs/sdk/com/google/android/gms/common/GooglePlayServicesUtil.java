// Stand-in for Google Play services' availability check.
package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' availability check. It answers ConnectionResult.SUCCESS
 * (the stand-in maps need no Play services), unless a test sets another code.
 */
public class GooglePlayServicesUtil {

    private static int standInResult = ConnectionResult.SUCCESS;

    public static int isGooglePlayServicesAvailable(Context context) {
        return standInResult;
    }

    /** Stand-in hook: the code later checks answer (any non-zero value means unavailable). */
    public static void setResultForStandIn(int resultCode) {
        standInResult = resultCode;
    }
}

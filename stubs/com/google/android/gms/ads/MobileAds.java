/*
 * Stand-in for the ad service's MobileAds (not served here): there is no ad service to start, so
 * initialize only keeps the app id.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static String appId;

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }
}

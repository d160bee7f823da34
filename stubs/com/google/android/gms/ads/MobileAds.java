/*
 * Stand-in for the ad service's MobileAds (not served here): there is no ad service to start, so
 * initialize does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}

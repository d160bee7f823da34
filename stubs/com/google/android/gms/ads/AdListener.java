/*
 * Stand-in for the ad service's AdListener (not served here): the callbacks an AdView reports
 * to. Both do nothing unless overridden.
 */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}

/*
 * Stand-in for the ad service's full-screen InterstitialAd (not served here): with no ad service,
 * loadAd loads nothing and nothing is ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }
}

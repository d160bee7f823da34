/*
 * Stand-in for the ad service's banner AdView (not served here): a plain View for the layouts.
 * There is no ad service, so every loadAd reports onAdFailedToLoad to the listener once the
 * current call has returned (callers may set the listener just after loadAd).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    /** The error code reported when no ad service can be reached. */
    public static final int NO_AD_SERVICE = 0;

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(NO_AD_SERVICE);
                }
            }
        });
    }
}

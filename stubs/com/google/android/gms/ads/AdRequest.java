/*
 * Stand-in for the ad service's AdRequest (not served here): built through Builder; with no ad
 * service, the test devices a request names change nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's listener (see MobileAds).
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}

package com.google.android.gms.ads.reward;

/**
 * Stand-in for the ad SDK's reward (see com.google.android.gms.ads.MobileAds).
 */
public class RewardItem {
}

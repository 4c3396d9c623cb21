package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK entry point (the ad service is not rebuilt here): nothing
 * to set up.
 */
public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}

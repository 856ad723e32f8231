/*
 * Stand-in for Google Mobile Ads' MobileAds (an ad service, not rebuilt here): it only records
 * the app id it was initialised with. No ads are served.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private static String applicationId;

    private MobileAds() {}

    public static void initialize(Context context, String appId) {
        applicationId = appId;
    }

    public static String getApplicationId() {
        return applicationId;
    }
}

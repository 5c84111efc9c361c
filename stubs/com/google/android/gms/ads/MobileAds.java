/* Stand-in for the ads SDK's MobileAds, which no reachable registry serves: only what the game calls. */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private static String appId;

    public static void initialize(Context context, String applicationId) { appId = applicationId; }

    public static boolean isInitialized() { return appId != null; }
}
